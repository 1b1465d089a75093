package com.ibm.spt.insulation.prefs;

import com.ibm.spt.insulation.p5.P5System;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Typed preference values kept as strings in Properties. The preference type selects the store:
 * the system's, its system plan's, or a shared application file.
 */
public class Preferences 
{
	protected static final String TRUE = Boolean.TRUE.toString();
	protected static final String FALSE = Boolean.FALSE.toString();
	protected static final String NO_DATE = "no date";
	
	protected static final String EMPTY_STRING = "";
	protected static final String EMPTY_MAP = "";
	protected static final String TOKEN_SEPARATOR = "%";
	
	
	/**
	 * Holds a preference's key, the string returned when it is unset, and the store that holds it.
	 */
	protected static class Preference
	{
		// Possible preference types (loci)
		public static final int PREF_TYPE_SYSTEM=0;
		public static final int PREF_TYPE_SYSPLAN=1;
		public static final int PREF_TYPE_APP=2;
		
		private String prefName;
		private String defaultVal;
		private int prefType;

		public Preference(String name, String defVal, int prefTypeIn)
		{
			prefName = name;
			defaultVal = defVal;
			prefType = prefTypeIn;
		}

		public String getPrefName() { return prefName; }
		
		public String getDefaultVal() { return defaultVal; }
		
		public int getPrefType() { return prefType; }
	}
	
	
	// Define GUI (or other) Preferences here

	public static final Preference PREF_SYSTEM_VALIDATION_STATUS = new Preference("SYSTEM_VALIDATION_STATUS", EMPTY_STRING, Preference.PREF_TYPE_SYSPLAN);
	
	
	/**
	 * GUI Preferences Access methods. 
	 */

	/**
	 * Get a string preference value.
	 * @param pref
	 * @param system
	 * @return
	 */
	public static String getPreference(Preference pref, P5System system)
	{
		Properties props = getProperties(pref, system);
		// The default is used only when the key is absent; a stored empty string is returned as
		// is.
		return props.getProperty(pref.getPrefName(), pref.getDefaultVal());
	}

	/**
	 * Save a string preference value.
	 * @param pref
	 * @param system
	 * @param val
	 */
	public static void setPreference(Preference pref, P5System system, String val)
	{
		Properties props = getProperties(pref, system);
		props.setProperty(pref.getPrefName(), val);
		setProperties(pref, props);
	}

	/**
	 * Get a boolean preference value.
	 * @param pref
	 * @param system
	 * @return
	 */
	public static boolean getBoolPreference(Preference pref, P5System system)
	{
		Properties props = getProperties(pref, system);
		String s = props.getProperty(pref.getPrefName(),pref.getDefaultVal());
		// Defaults to false
		return Boolean.parseBoolean(s);
	}

	/**
	 * Save a boolean preference value.
	 * @param pref
	 * @param system
	 * @param value
	 */
	public static void setPreference(Preference pref, P5System system, boolean value)
	{
		Properties props = getProperties(pref, system);
		String s = Boolean.toString(value);
		props.setProperty(pref.getPrefName(), s);
		setProperties(pref, props);
	}

	/**
	 * Get an integer preference value.
	 * @param pref
	 * @param system
	 * @return
	 */
	public static int getIntPreference(Preference pref, P5System system)
	{
		Properties props = getProperties(pref, system);
		String s = props.getProperty(pref.getPrefName(), pref.getDefaultVal());
		
		// Defaults to -1
		int i = -1;
		// An unparsable value, including an empty default, reads as -1, the same as a stored -1.
		try
		{
			i = Integer.parseInt(s); 
		}
		catch (NumberFormatException nfe)
		{}
		return i;
	}

	/**
	 * Save an integer preference value.
	 * @param pref
	 * @param system
	 * @param value
	 */
	public static void setPreference(Preference pref, P5System system, int value)
	{
		Properties props = getProperties(pref, system);
		
		String s = Integer.toString(value);
		props.setProperty(pref.getPrefName(), s);
		setProperties(pref, props);
	}

	/**
	 * Get a Calendar (date) preference value.
	 * @param pref
	 * @param locale
	 * @param system
	 * @return
	 */
	public static Calendar getDatePreference(Preference pref, Locale locale, P5System system)
	{
		Properties props = getProperties(pref, system);
		String s = props.getProperty(pref.getPrefName(), pref.getDefaultVal());
		
		Calendar cal = Calendar.getInstance(locale);
		// NO_DATE leaves the calendar at the current time. Any unparsable text, including an empty
		// default, gives the epoch.
		if (!(s.equals(NO_DATE)))
		{
			// Default to the epoch
			long d = 0;
			try
			{
				d = Long.parseLong(s);
			}
			catch (NumberFormatException nfe)
			{}
				
			//set it to the data value
			cal.setTimeInMillis(d);
		}

		return cal;
	}

	/**
	 * Save a Calendar (date) preference value.
	 * @param pref
	 * @param system
	 * @param value
	 */
	public static void setPreference(Preference pref, P5System system, Calendar value)
	{
		Properties props = getProperties(pref, system);
		long d = value.getTimeInMillis();
		props.setProperty(pref.getPrefName(), Long.toString(d));
		setProperties(pref, props);
	}

	/**
	 * Get a Map preference value.
	 * @param pref
	 * @param system
	 * @return
	 */
	public static Map<String, String> getMapPreference(Preference pref, P5System system)
	{
		Properties props = getProperties(pref, system);
		String s = props.getProperty(pref.getPrefName(), pref.getDefaultVal());
		
		Map<String, String> map = new HashMap<String, String>();
		if ((s != null) && (!(s.equals(EMPTY_STRING))))
		{
			// Stored as key%value%key%value. StringTokenizer skips empty tokens, so keys and
			// values must be non-empty and free of '%' to keep the pairs aligned.
			StringTokenizer tok = new StringTokenizer(s, TOKEN_SEPARATOR);
			while (tok.hasMoreTokens())
			{
				String key = tok.nextToken();
				String val = tok.nextToken();
				map.put(key, val);
			}
		}
		
		return map;
	}

	/**
	 * Save a Map preference value.
	 * @param pref
	 * @param system
	 * @param map
	 */
	public static void setPreference(Preference pref, P5System system, Map<String, String> map)
	{
		Properties props = getProperties(pref, system);
		
		// A null or empty map stores the empty string, which reads back as an empty map.
		String valStr = EMPTY_STRING;
		StringBuilder sb = new StringBuilder();
		if ((map != null) && (!(map.isEmpty())))
		{
			for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry<String, String> me = it.next();
				// For example {a=1, b=2} is written as "a%1%b%2", in the map's iteration order. An
				// empty key or value, or one holding '%', could not be read back and is refused.
				String key = String.valueOf(me.getKey());
				String val = String.valueOf(me.getValue());
				if (key.isEmpty() || val.isEmpty() || key.contains(TOKEN_SEPARATOR) || val.contains(TOKEN_SEPARATOR))
					throw new IllegalArgumentException("Cannot store map preference entry: " + me);
				sb.append(key).append(TOKEN_SEPARATOR).append(val);
				if (it.hasNext())
				{
					sb.append(TOKEN_SEPARATOR);
				}
			}
		}
		if (sb.length() > 0)
			valStr = sb.toString();
		
		props.setProperty(pref.getPrefName(), valStr);
		setProperties(pref, props);
	}


	private static Properties appProperties = null;
	private static boolean appLoadFailed = false;
	private static final String APP_PREFS_FILE = "SPTAppPrefs.properties";

	/**
	 * SYSTEM and SYSPLAN return the Properties owned by the system or its plan, so edits land
	 * there directly. APP loads the file once and caches it until the next save. Any other type
	 * returns null.
	 */
	protected static Properties getProperties(Preference pref, P5System system) {
		Properties props = null;
		switch (pref.getPrefType()) {
		case Preference.PREF_TYPE_SYSTEM:
			props = system.getGUIPreferences();
			break;
		case Preference.PREF_TYPE_SYSPLAN:
			props = system.getSystemPlan().getGUIPreferences();
			break;
		case Preference.PREF_TYPE_APP:
			if (appProperties == null)
			{
				FileInputStream fis = null;
				Properties local = new Properties();
				String sptHome = System.getProperty("IBM_SPT_HOME");
				// The same IBM_SPT_HOME path with the same fallback is built in setProperties; the
				// two must agree or saves and loads use different files.
				if (sptHome == null)
					sptHome = "c:\\";
				String fileName = sptHome + File.separator + APP_PREFS_FILE;

				try
				{
					fis = new FileInputStream(fileName);
					local.load(fis);
					fis.close();
				}
				catch (FileNotFoundException fnfe)
				{
					// Doesn't exist... create the file
					File f = new File(fileName);
					try
					{
						f.createNewFile();
					}
					catch (IOException ioe)
					{}
				}
				catch (IOException ioe)
				{
					// Couldn't load properties; use an empty Properties
					appLoadFailed = true;
				}
				finally
				{
					try { if (fis != null) fis.close(); } catch (IOException ioe) {}
				}
				
				// The result is cached even when loading failed, so reads do not retry the file
				// until a save clears the cache.
				appProperties = local;
	
			}			
			props = appProperties;
			break;
		default:
			// never get here
		}
		
		return props;
	}

	protected static void setProperties(Preference pref, Properties props) {

		switch (pref.getPrefType()) {
		// Nothing to write: the caller already changed the Properties object owned by the system
		// or plan.
		case Preference.PREF_TYPE_SYSTEM:
			// No action required, as the properties are stored with the P5System
			break;
		case Preference.PREF_TYPE_SYSPLAN:
			// No action required, as the properties are stored with the SystemPlan
			break;
		case Preference.PREF_TYPE_APP:
			// Save the properties, unless the file could not be read; writing then would discard
			// its other entries
			if (appLoadFailed)
				break;
			String fileName = null;
			
			String sptHome = System.getProperty("IBM_SPT_HOME");
			if (sptHome == null)
				sptHome = "c:\\";
			fileName = sptHome + File.separator + APP_PREFS_FILE;
			
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(fileName);
				props.store(fos, "SPT Application Preferences");
				// The cache is cleared only after a successful store, so the next read reloads
				// from the file just written. When the write fails, the cached object keeps the
				// in-memory change.
				appProperties = null;	// Ensure that the props are reloaded if accessed again.
				fos.close();
			}
			catch (FileNotFoundException fnfe)
			{
				// cannot save; ignore
			}
			catch (IOException ioe)
			{
				// cannot save; ignore
			}
			finally
			{
				try { if (fos != null) fos.close(); } catch (IOException ioe) {}
			}
			break;
		default:
			// never get here
		}
	}
}

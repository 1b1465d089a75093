package com.ibm.as400.itsc.lparvalidater.properties;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.CipherInputStream;

/**
 * All state is static, so serializing an instance writes none of the loaded properties.
 */
@SuppressWarnings("serial")
public class LPARConfigProperties implements Serializable {
	/**
	 * One static table is shared by every instance. The no-argument constructor replaces it on
	 * each construction, while the String constructor loads it only when it is still null.
	 */
	private static Properties properties = null;


     public boolean isAIXTapeOnISeriesSystem(String tdParameter_CardType)
	{
		return (isInList("AIX_TAPE_ISERIES", tdParameter_CardType) || isInList("IOA_AIX_MAG_ISERIES", tdParameter_CardType));
	}

     public boolean isAIXDiskDriveForiSeriesAndpSeriesSystems(String tdParameter_CardType)
	{
		return isInList("DISK_AIX",tdParameter_CardType);
	}


     public boolean isLinuxDiskDriveForiSeriesAndpSeriesSystems(String tdParameter_CardType)
	{
		return (isInList("DISK_LINUX", tdParameter_CardType));
	}

     public boolean isDiskDriveForiSeries(String tdParameter_CardType)
	{
		return (isInList("DISK_OS400", tdParameter_CardType));
	}

     public boolean isPSeriesDiskIOA(String tdParameter_CardType)
	{
		// IOA_SYSTEM_AIX cards count as disk IOAs for both this check and isISeriesAIXDiskIOA.
		return (isInList("IOA_AIX_DISK_PSERIES", tdParameter_CardType) || isInList("IOA_SYSTEM_AIX", tdParameter_CardType));
	}

     public boolean isISeriesAIXDiskIOA(String tdParameter_CardType)
	{
		return (isInList("IOA_AIX_DISK_ISERIES", tdParameter_CardType) || isInList("IOA_SYSTEM_AIX", tdParameter_CardType));
	}


	// Returns the shared processor minimum for the release, or -1 if it is not set.
     public double getSharedProcessorMinValueForRelease(String release)
     {
    	 // The -1 sentinel is written as a float literal and widened to double. A non-numeric
    	 // value throws NumberFormatException.
    	 double user_shared_processor_min = -1f;

          String value = getProperty(release+"_SHARED_PROCESSOR_MIN");
	  if(value != null && value.length() != 0)
	  {
            user_shared_processor_min = Double.parseDouble(value);
	  }

	  return user_shared_processor_min;
     }

	/**
	 * Returns true if the slot is in the list of base supported media slots for the release.
	 */
	public boolean isBaseSupportedMediaSlot(String release, String cardSCNslot)
	{
		StringBuffer list = new StringBuffer( release );
		list.append("_BASE_SUPPORTED_MEDIA");
		return isInList( list.toString(), cardSCNslot );
	}


     public boolean isOSLevelThatCanBeShared(String osLevel)
	{
		return isInList("OS_LEVEL_THAT_CAN_BE_SHARED",osLevel);
	}

     public boolean isIOANotPermittedFor5VoltSlot(String tdParameter_CardType)
	{
		return isInList("IOA_NA_5VOLT",  tdParameter_CardType);
	}

	 public boolean is5VoltSlot(String release, String cardSCNslot)
	{
		return isInList(release + "_5_VOLT_SLOTS", cardSCNslot);
	}


     public double getSharedProcessorMax(String release)
     {
         // 0 when the key is missing or empty.
         double ret = 0.0f;
		 String value = getProperty(release+"_SHARED_PRC_MAX");
		 if(value != null && value.length() != 0)
	     {
		     ret = Double.parseDouble(value);
	  }

		 return ret;
    }

     public double getSharedProcessorMin(String release)
     {
         double ret = 0.0f;
		 String value = getProperty(release+"_SHARED_PRC_MIN");
		 if(value != null && value.length() != 0)
	     {
		     ret = Double.parseDouble(value);
	     }
		 return ret;
    }

     public int getEnclosureQTY(String cardNum)
     {
    	// One enclosure is assumed when the key is missing or empty.
    	int ret = 1;
		 String
		 value = getProperty(cardNum + "_ENCLOSURE_QTY");

		 if( value != null && value.length() != 0)
		 {
			 ret = Integer.parseInt(value);
		 }
		 return ret;
     }


	private LPARConfigProperties()
	{
		loadPropertyFiles();
	}

	private LPARConfigProperties(String previousRelease)
	{
		try
		{
		  // If the Properties have not been loaded yet then load them...
		  if (properties == null)
			{
				boolean readPropsInsideJar = true;
				boolean readPropsOutsideJar = false;

				// The previousRelease argument is not used. This constructor always reads from
				// inside the jar, and only when nothing has been loaded yet.
				SequenceInputStream sis = readPropertiesFiles(readPropsInsideJar, readPropsOutsideJar);
				properties = new Properties();
				properties.load(sis);
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}

	}

	/**
	 * Loads the property files according to the global settings.
	 */
	private void loadPropertyFiles()
	{
		// Cleared first so every null check below passes and each new instance reloads the shared
		// table. If loading fails partway, the table can be left null or partly filled.
		properties = null;
		try
		{
			// Precedence: reading outside the jar wins over the encrypted file, which wins over
			// reading inside the jar. When none of the three flags is set, a ConfigException
			// naming both command options is thrown.
			if(GlobalSettings.readPropertyFilesOutsideJar)
			{
				if (properties == null)
				{
					boolean readPropsInsideJar = false;
					boolean readPropsOutsideJar = true;

					SequenceInputStream sis = readPropertiesFiles(readPropsInsideJar, readPropsOutsideJar);
					properties = new Properties();
					properties.load(sis);
				}
			}
			else if(GlobalSettings.encryptedPropertyFile)
			{
				if(properties == null)
				{
					// The encrypted path reads the single resource LPARConfigEncrypted.properties
					// through the DesEncrypter cipher. It does not read DrivingProps.properties or
					// the files it lists.
					DesEncrypter desObj = new DesEncrypter();
					desObj.intitializeKey(desObj.getSecretKeyObject());
					properties = new Properties();
					InputStream in = this.getClass().getResourceAsStream("LPARConfigEncrypted.properties");
						CipherInputStream cin = new CipherInputStream(in, desObj.getDcipher());
						properties.load(cin);
				}
			}
			else if(GlobalSettings.readPropertyFilesInsideJar)
			{
				if (properties == null)
				{
					boolean readPropsInsideJar = true;
					boolean readPropsOutsideJar = false;

					SequenceInputStream sis = readPropertiesFiles(readPropsInsideJar, readPropsOutsideJar);
					properties = new Properties();
					properties.load(sis);
				}
			}
			else
			{
				Object messageArguments0[] = {"-readPropertiesFileInsideJar", "-readPropertiesFileOutsideJar"};
				MessageFormat MessageFormat0 = new MessageFormat(LPARValidaterErrorMessages.getErrorMessage("ProblemsReadingThePropertyFile"));
				String descriptionOfREF6704Error = MessageFormat0.format(messageArguments0);
				throw new ConfigException(descriptionOfREF6704Error);
			}
		}
		catch (Exception exc)
		{
			// Any failure here is rethrown as a bare NullPointerException, including the
			// ConfigException above. The original exception and message are not attached, so
			// callers cannot tell the causes apart.
			throw new NullPointerException();
		}
	}

	public Vector<InputStream> storePropertiesFiles(boolean readPropsInsideJar, boolean readPropsOutsideJar) throws Exception
	{
		Vector<InputStream> v = new Vector<InputStream>();
		final Class<LPARConfigProperties> masterClass = LPARConfigProperties.class;

		try
		{
			Enumeration<String> propertyFileNames = storePropertyFileNames(readPropsInsideJar, readPropsOutsideJar).elements();
			// The directory is joined by plain concatenation, so it must end with a separator. For
			// example, "/opt/props" + "X.properties" opens "/opt/propsX.properties".
			String propertiesDirectory = System.getProperty("ALT_PROPS_DIR");

			// reads each of the properties files, and places the InputStream objects into the Vector
			InputStream in = null;
			final byte[] bytesToInsert = "\n".getBytes();
			while(propertyFileNames.hasMoreElements())
			{
				String currentPropName = propertyFileNames.nextElement().trim();
				if(readPropsInsideJar)
				{
					in = masterClass.getResourceAsStream(currentPropName);
				}
				else if (readPropsOutsideJar)
				{
					if(propertiesDirectory == null)
					{
						in = new FileInputStream(new File(currentPropName));
					}
					else
					{
						in = new FileInputStream(new File(propertiesDirectory+currentPropName));
					}
				}
				v.add(in);
				// A newline stream follows each file so the concatenated input never joins two
				// files on one line. For example, a file ending "A=1" with no newline, followed by
				// "B=2", would otherwise load as the key "A" with the value "1B=2".
				v.add(new ByteArrayInputStream(bytesToInsert));
			}
		}
		catch(Exception exc)
		{
			throw exc;
		}
		return v;
	}

	public Vector<String> storePropertyFileNames(boolean readPropertiesFileInsideJar, boolean readPropertiesFileOutsideJar) throws Exception
	{
		InputStream in = null;
		Vector<String> propFileNames = new Vector<String>();

		try
		{
			final Class<LPARConfigProperties> masterClass = LPARConfigProperties.class;
			final String propFileName = "DrivingProps.properties";
			String alternatePropertiesDirectory = System.getProperty("ALT_PROPS_DIR");

			if(readPropertiesFileInsideJar)
			{
				in = masterClass.getResourceAsStream(propFileName);
			}
			else if (readPropertiesFileOutsideJar)
			{
				if(alternatePropertiesDirectory != null)
				{
					in = new FileInputStream(new File(alternatePropertiesDirectory+propFileName));
				}
				else
				{
					in = new FileInputStream(new File(propFileName));
				}
			}

		    final Properties driverProperties = new Properties();
			driverProperties.load(in);
			// The PropertyFiles key must be present. A null value makes the StringTokenizer
			// constructor throw NullPointerException.
			final String fileSegment = driverProperties.getProperty("PropertyFiles");
			final StringTokenizer st = new StringTokenizer(fileSegment, ",");

			// The driver file itself is listed first, so its keys are part of the merged table.
			// Properties.load keeps the last value seen, so a key repeated in a later listed file
			// overrides an earlier one.
			propFileNames.add(propFileName);
			while (st.hasMoreTokens())
			{
				// Names are trimmed, so "a.properties, b.properties" works. Empty entries such as
				// ",," produce no token.
				String temp = st.nextToken().trim();
			    propFileNames.add(temp);
			}
		}
		catch(Exception exc)
		{
			throw exc;
		}
		return propFileNames;
	}

	public SequenceInputStream readPropertiesFiles(boolean readPropertiesFileInsideJar, boolean readPropertiesFileOutsideJar) throws Exception
	{
		SequenceInputStream sis = null;

		try
		{
			Vector<InputStream> inputStreamVector = storePropertiesFiles(readPropertiesFileInsideJar, readPropertiesFileOutsideJar);
			Enumeration<InputStream> iStreamEnumeration = inputStreamVector.elements();
			sis = new SequenceInputStream(iStreamEnumeration);
		}
		catch(Exception exc)
		{
			throw exc;
		}
		return sis;
	}

	public int getDefaultNumOfPartitionsForConfig(String processorFeature)
	{
		String prop = getProperty(processorFeature + "_DEFAULT_NUMBER_OF_PARTITIONS");
		// A default of 2 applies only when the key is absent. An empty value still reaches
		// parseInt and throws NumberFormatException.
		if (prop == null) return 2;

		return Integer.parseInt(prop);
	}

	/**
	 * @param processorFeature the processor feature code whose default memory is wanted.
	 * @return the default memory for that feature after date restrictions are applied; if none is set,
	 * the feature's minimum memory.
	 */
     public double getDefaultMemoryForProcessorEdition(String processorFeature)
	{
		String begin = getProperty(processorFeature + "_DEFAULT_MEMORY");
		begin = processDates(begin);

		if(begin == null)
		{
			return getFeatureMinimumMemory(processorFeature);
		}
		else
		{
			return Double.parseDouble(begin);
		}
	}

     public double getDefaultMemoryForProcessorEditionForNewOrders(String processorFeature)
	{
		// Fallback chain: _DEFAULT_MEMORY_IFO, then _DEFAULT_MEMORY (each passed through
		// processDates), then the minimum memory for new orders.
		String begin = getProperty(processorFeature + "_DEFAULT_MEMORY_IFO");
		begin = processDates(begin);

		if(begin == null)
		{
			begin = getProperty(processorFeature + "_DEFAULT_MEMORY");
			begin = processDates(begin);
		}
		if(begin == null)
		{
			return getFeatureMinimumMemoryForNewOrders(processorFeature);
		}
		else
		{
			return Double.parseDouble(begin);
		}
	}

	/**
	 * @param processorFeature the processor feature code whose default primary release is wanted.
	 * @return the default primary release for that feature, or null if none is set.
	 */
     public String getDefaultReleaseForProcessorEdition(String processorFeature)
	{
		return getProperty(processorFeature + "_DEFAULT_PRIMARY_RELEASE");
	}

     public int getMaxNumberPartitionPerProcessor()
	{
		// The key must be present and numeric, or parseInt throws NumberFormatException.
		return Integer.parseInt(getProperty("MAX_NUMBER_PARTITION_PER_PROCESSOR"));
	}

     public String getTowerPrimaryDiskDrive(String primaryDriveBay)
	{
		StringBuffer buffer = new StringBuffer( primaryDriveBay );
		buffer.append( '_' );
		buffer.append( "PRIMARY_DRIVE_BAY" );
		return getProperty(buffer.toString());
	}


	/**
	 * Returns the base release
	 * @return java.lang.String
	 */
     public String getBaseRelease()
	{
		return getProperties("BASE_RLS", "V4R5M0");
	}

	public boolean isUsingDiskIOASlotNameFormat(String cardID)
	{
		return isInList("USE_DISKIOA_SLOTNAME_TOWER", cardID);
	}

	public boolean isAIXExpansionTower(String cardID)
	{
		return isInList("AIX_EXPANSION_TOWER", cardID);
	}

	// Returns the first non-empty console list, from the most specific property to the global one.
    public Vector<String> getValidConsoleFeaturesForReleaseProcessorTower(String release,String processor, String tower)
	{
		if(getConsoleListForReleaseProcessor(release, processor).size() > 0)
			return getConsoleListForReleaseProcessor(release, processor);
		else if(getConsoleListForReleaseTower(release, tower).size() > 0)
			return getConsoleListForReleaseTower(release, tower);
		else if(getConsoleListForRelease(release).size() > 0)
			return getConsoleListForRelease(release);
		else if(getConsoleList().size() > 0)
		    return getConsoleList();

		return new Vector<String>();
	}


	// Checks the card against the first non-empty console list, from the most specific property to the global one.
    public boolean isPartValidConsoleForReleaseProcessorTowerSlot(String release,String processor,String tower,
    		String slot,String cardId,String model)
	{
		// Only the most specific non-empty list is consulted. A card missing from that list is
		// rejected even if a less specific list contains it. This order adds the
		// release/model/tower list first and the release/tower/slot list between processor and
		// tower, unlike getValidConsoleFeaturesForReleaseProcessorTower.
		if(getConsoleListForReleaseTowerCec(release, tower, model).size() > 0)
		{
			if(getConsoleListForReleaseTowerCec(release, tower, model).contains(cardId))
				return true;
		}
		else if(getConsoleListForReleaseProcessor(release, processor).size() > 0)
		{
			if(getConsoleListForReleaseProcessor(release, processor).contains(cardId))
				return true;
		}
		else if(getConsoleListForReleaseTowerSlot(release, tower, slot).size() > 0)
		{
			if(getConsoleListForReleaseTowerSlot(release, tower, slot).contains(cardId))
				return true;
		}
		else if(getConsoleListForReleaseTower(release, tower).size() > 0)
		{
			if(getConsoleListForReleaseTower(release, tower).contains(cardId))
				return true;
		}
		else if(getConsoleListForRelease(release).size() > 0)
		{
			if(getConsoleListForRelease(release).contains(cardId))
				return true;
		}
		else if(getConsoleList().size() > 0)
		{
			if(getConsoleList().contains(cardId))
				return true;
		}

		return false;
	}

	private Vector<String> getConsoleList()
	{
		return stringToVector(parse(getProperty("IOA_CONSOLE")), " ");
	}

     public int getMinDiskPerTowerPerDiskIOA(String processorFeatureCode, String resourcePartDescription)
	{
		int returnValue = -1;
		StringBuffer buffer = new StringBuffer( processorFeatureCode );
		buffer.append( "_MIN_DISK_PER_TOWERS_PER_" );
		buffer.append( resourcePartDescription );
		// A value that is missing or not numeric yields -1.
		String stringValue = getProperty( buffer.toString() );
		if( stringValue != null )
		{
			try
			{
				returnValue = Integer.parseInt(stringValue);
			}
			catch(NumberFormatException NFE)
			{
				//Let it ride, returnValue is already set to -1
			}
		}
		return returnValue;
	}

	private Vector<String> getConsoleListForReleaseProcessor(String release, String processor)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    line.append(release);line.append("_");line.append(processor);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

	private Vector<String> getConsoleListForRelease(String release)
	{
        StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    StringBuffer list = new StringBuffer( line.append(release).toString() );
		return stringToVector(parse(getProperty(list.toString())), " ");
	}

	private Vector<String> getConsoleListForReleaseTowerSlot(String release, String tower, String slot)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    line.append(release);line.append("_");line.append(tower);line.append("_");line.append(slot);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

	private Vector<String> getConsoleListForReleaseTowerCec(String release, String tower, String model)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    // The model comes before the tower in the key: IOA_CONSOLE_<release>_<model>_<tower>.
	    line.append(release);line.append("_");line.append(model);line.append("_");line.append(tower);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

	private Vector<String> getConsoleListForReleaseTower(String release, String tower)
	{
	    StringBuffer line = new StringBuffer( "IOA_CONSOLE_" );
	    line.append(release);line.append("_");line.append(tower);
		return stringToVector(parse(getProperty(line.toString())), " ");
	}

     public String getDescription(String ioa, String type)
	{

		String result = "";
		/**  If there is a specialized description,
		 *  get it instead of the default. **/
		if( type.equals(getTypeLinuxIOA())
				|| type.equals(getTypeAIXIOA())
				|| type.equals(getTypePCIIOP())
				)
		{
			StringBuffer buffer = new StringBuffer( ioa );
			buffer.append( "_Description" );
			buffer.append( '_' );
			buffer.append( type );
			result = getProperties(buffer.toString(), "");
	}

		if(result.equals(""))
			result = getProperties(ioa + "_Description", "");

		return result;
    }

     public String getClass(String model)
	{
		return getProperties(model + "_Type", "");
	}

    public String[] getClasses(String model)
	{
		String[] result = null;
		// Returns null, not an empty array, when the property is missing or holds only whitespace.
		String type = getProperties(model + "_Type", null);
		if(type != null)
		{
			Vector<String> typeVector = new Vector<String>();
			StringTokenizer tokenizer = new StringTokenizer(type);
			while(tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				typeVector.add(token);
		    }
			if(typeVector.size() > 0)
			{
				result = (String[])typeVector.toArray(new String[typeVector.size()]);
			}
		}
		return result;
	}

     public String getDefaultOperatingSystem(String ProcessorPart, String ProcessorFeatureCode_4533)
	{
			String OS = getDefaultReleaseForProcessorEdition(ProcessorFeatureCode_4533);
			if(OS == null)
			{
				// With no default release set, the first token of the primary supported releases
				// is used. That list itself falls back to the base release.
				StringTokenizer st = new StringTokenizer(getPrimarySupportedReleaseForFeature(ProcessorFeatureCode_4533));
				if(st.hasMoreTokens())
				{
					OS = st.nextToken();
				}
			}
		return OS;
	}


     public String getDescription(String model)
	{
		return getProperties(model + "_Description", "");
	}

     public String getBrandedName(String model)
	{
		return getProperties(model + "_BRANDED_NAME", "");
	}

     public String getDescriptionConsole(String model)
	{
		return getProperties(model + "_Description_Console", "");
	}

	/**
	 * Returns the CPW rating for the specified processor feature.  If no CPW property can be found, this
	 * returns zero.
	 * @param model The processor feature code in whose CPW rating that we are interested
	 * @return The CPW rating of <code>model</code>
	 */
     public int getProcFeatureCPW(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_CPW", "0" )));
	}

	/**
	 * Returns the CPW rating for the specified feature.  If no CPW property can be found, this
	 * returns zero.
	 * @param model The feature code in whose CPW rating that we are interested
	 * @return The CPW rating of <code>model</code>
	 */
     public int getFeatureCPW(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_CPW", "0" )));
	}

	/**
	 * Returns the interactive CPW rating for the specified feature.  If no interactive CPW property can be found, this
	 * returns zero.
	 * @param model The feature code in whose ICPW rating that we are interested
	 * @return The ICPW rating of <code>model</code>
	 */
     public int getInteractiveCPW(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_INT_CPW", "0" )));
	}

	/**
	 * Returns the minimum CPW value for the specified feature.  If no CPW minimum property can be found, this
	 * returns zero.
	 *
	 * @param model The feature code in whose CPW_MIN value that we are interested
	 * @return The CPW_MIN of <code>model</code>
	 */
     public int getFeatureCPWMinimum(String model)
	{
		return Integer.valueOf(parse(getProperties(model + "_CPW_MIN", "0" )));
	}

     public int getFeatureMaximumMemory(String model)
	{
		// Defaults to Integer.MAX_VALUE when the key is absent.
		return Integer.valueOf(parse(getProperties(model + "_MEM_MAX", String.valueOf(Integer.MAX_VALUE) )));
	}

     public int getFeatureMemory(String model)
	{
		// Unlike the CPW and maximum-memory lookups, this value is not passed through parse, so it
		// must be a plain integer.
		return Integer.valueOf(getProperties(model + "_MEM", "0"));
	}

     public double getFeatureMinimumMemory(String model)
	{
		String mem = getProperties(model + "_MEM_MIN", "0");

		// there is no override property, so look the value up from the model
		if(mem.equals("0"))
		{
			return getMinMemValueFromModel(model);
		}
		else
		{
			return Double.parseDouble(mem);
		}
	}


     public double getFeatureMinimumMemoryForNewOrders(String model)
	{
		String mem = getProperties(model + "_MEM_MIN_IFO", "0");

		// Fallback chain: <model>_MEM_MIN_IFO, then <model>_MEM_MIN, then the model lookup for new
		// orders. A value of "0" at either level counts as unset.
		if(mem.equals("0"))
		{
			mem = getProperties(model + "_MEM_MIN", "0");

			if(mem.equals("0"))
			{
				return getMinMemValueFromModelForNewOrders(model);
			}
			else
			{
				return Double.parseDouble(mem);
			}

		}
		else
		{
			return Double.parseDouble(mem);
		}
	}

	/**
	 * Returns the "PRIMARY_SUPPORTED_RLS" value for the feature, or the base release if none is set.
	 * @param feature to use to search in "PRIMARY_SUPPORTED_RLS" upon.
	 * @return PrimarySupportedRelease for feature.
	 */
     public String getPrimarySupportedReleaseForFeature(String feature)
	{
		String result = getProperties(feature + "_PRIMARY_SUPPORTED_RLS", this.getBaseRelease());
		return parse(result);
	}

	/**
	 * Returns the "SECONDARY_SUPPORTED_RLS" value for the feature, or the base release if none is set.
	 * @param feature to use to search in "SECONDARY_SUPPORTED_RLS" upon.
	 * @return getFeatureSecondarySupportedRelease for feature.
	 */
     public String getFeatureSecondarySupportedRelease(String feature)
	{
		String result = getProperties(feature + "_SECONDARY_SUPPORTED_RLS", this.getBaseRelease());
		return parse(result);
	}

	/**
	 * Returns a String that contains all the V#R#M#'s of the different operating systems that are supported.
	 * The format will be: "V#R#M# V#R#M# V#R#M#..."
	 */
     public String getAllSupportedReleasesForPartStrValue(String part)
	{
		String Linux = getSupportedLinuxReleasesForPart(part);
		String iSeries = getSupportedOS400ReleasesForPart(part);
		String AIX = getSupportedAIXReleasesForPart(part);

		StringBuffer b = new StringBuffer();
		b.append( Linux );
		b.append( ' ' );
		b.append( iSeries );
		b.append( ' ' );
		b.append( AIX );
		String all = b.toString();

		// The three lists are joined with single spaces. When all three are empty the result is "
		// ", which trims to empty and becomes "N/A".
		if(all.trim().length() == 0)
			all = "N/A";

		return all;
	}

	/**
	 * Returns a String[] that contains all the V#R#M#'s of the different operating systems that are supported.
	 */
     public String[] getAllSupportedReleasesForPart(String part)
	{
		ArrayList<String> set = new ArrayList<String>();
		String Linux = getSupportedLinuxReleasesForPart(part);
		String iSeries = getSupportedOS400ReleasesForPart(part);
		String AIX = getSupportedAIXReleasesForPart(part);

		StringBuffer b = new StringBuffer();
		b.append( Linux );
		b.append( ' ' );
		b.append( iSeries );
		b.append( ' ' );
		b.append( AIX );
		String all = b.toString();

		// Tokenizing drops the empty lists. A release listed for more than one operating system
		// appears more than once.
		StringTokenizer tok = new StringTokenizer(all);
		while (tok.hasMoreTokens())
		{
			set.add(tok.nextToken());
		}

		String[] ret = set.toArray(new String[set.size()]);
		return ret;
	}


	/**
	 * This method will return true if this is a part that needs special treatment to make sure that it is in a slot that
	 * is either at the end/begining of the loadsource drive bay.
	 */
     public boolean isLoadSourceIOARestrictedSlot(String ResourcePartDescription, String CardLocationSlot)
	{
		return isInString(LPARConfigProperties.properties.getProperty(ResourcePartDescription+"_PRIMARY_DRIVE_RESTRICTION_SLOT"), CardLocationSlot);
	}

     public boolean isPrimaryMantisXDiskIOA(String tdParameter_CardType)
	{
		return isInList("PRIMARY_MANTISX_DISKIOA", tdParameter_CardType);
	}

     public boolean isAltMantisXDiskIOA(String tdParameter_CardType)
	{
		return isInList("ALT_MANTISX_DISKIOA", tdParameter_CardType);
	}

	/**
	 * Returns true if the supplied release is among the releases supported by the supplied part.
	 * @param part The part that should support the supplied <code>release</code>
	 * @param release The release that should be supported by part
	 */
     public boolean isReleaseSupportedForPart(String part, String release)
	{
		boolean supported = false;
		String[] releases = getAllSupportedReleasesForPart(part);
		for(int i = 0; i < releases.length; i++)
		{
			if(releases[i].equals(release))
			{
				supported = true;
				break;
			}
		}
		return supported;
	}


     public String getSupportedLinuxReleasesForPart(String part)
	{
		String result = getProperties(part + "_SUPPORTED_RLS_LINUX", "");
		return parse(result);
	}

     public String getSupportedOS400ReleasesForPart(String part)
	{
		String result = getProperties(part + "_SUPPORTED_RLS_OS400", "");
		return parse(result);
	}

     public String getSupportedAIXReleasesForPart(String part)
	{
		String result = getProperties(part + "_SUPPORTED_RLS_AIX", "");
		return parse(result);
	}

     public int getFeaturePerformance(String processorFeatureCode)
	{
		return Integer.valueOf(getProperties(processorFeatureCode + "_PFR", "0"));
	}

	/**
	 * grab the global and the processor-specific prop, split them into a vector and return it.
	 */
     public Vector<String> getFeaturesNotALlowedToDriveInternalDisks(String processor)
	{
		StringBuffer b = new StringBuffer( processor );
		b.append( '_' );
		b.append( "FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK" );
		String s2 = getProperty( b.toString() );
		String s1 = getProperty("FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK");
		return stringToVector(s1 +" "+ s2, " ");
	}



	/**
	 * grab the processor-specific prop only, split it into a vector and return it.
	 */
     public Vector<String> getFeaturesNotALlowedToDriveInternalDisksNonGlobal(String processor)
	{
		StringBuffer b = new StringBuffer( processor );
		b.append( '_' );
		b.append( "FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK" );
		String s1 = getProperty( b.toString() );
		return stringToVector(s1, " ");
	}





     public boolean canFeatureDriveInternalDiskForTower(String processor, String tower)
	{
		// The list is keyed by the tower name,
		// <tower>_FEATURES_NOT_ALLOWED_TO_DRIVE_INTERNAL_DISK, plus the global list. The processor
		// code is the value searched for in it.
		return !(getFeaturesNotALlowedToDriveInternalDisks( tower).contains( processor ));
	}

     public boolean canFeatureDriveInternalDiskForTowerNonGlobal(String Processor, String Tower)
	{
		// Only the tower-keyed list is checked here; the global list is ignored.
		return !(getFeaturesNotALlowedToDriveInternalDisksNonGlobal(Tower).contains (Processor));
	}

     public String getFirstDiskIOA(String tower)
	{
		return getProperty(tower  + "_FIRST_DISK_IOA");
	}


     public String getLinuxDedicatedProcessorList()
	{
		return parse(getProperty("PRC_DED_LINUX"));
	}


    /**
    * This method returns the current Release
    */
     public String getCurrentRelease()
	{
		return getProperties("CURRENT_RLS", "");
	}


     public int getMaxCDROM(String cec, String release)
	{
		// Defaults to -1 when unset. The value is trimmed before parsing.
		return Integer.valueOf( getProperties( release+"_"+cec+"_CDROM_MAX","-1" ).trim() );
	}


	/**
	 * Uses the proc in slot 0 to figure out if we can attache expansion towers to the system.
	 * also uses the system's tower name to figure out if we can have o exp towers.
	 */
     public int getMaxExpTowers(LPARConfig lparFile)
	{
		// Tower 0's processor feature code is tried first. Without a <code>_TOWER_MAX key, the
		// system tower name's key is used, and 0 when both are missing.
		Tower internalTower = lparFile.getTower(0);
		String procCode = getProperties(internalTower.getProcessorFeatureCode() + "_TOWER_MAX", null);

		if(procCode == null)
		{
			String primarySCSCode = lparFile.getSystemTowerName();
			procCode = getProperties(primarySCSCode + "_TOWER_MAX", "0");
		}

		return Integer.valueOf( procCode.trim() );
	}

	/**
	 * retrieves the string saved in the MEMORY_INCREMENT property
	 */
     public String getMemoryIncrement(String processorFeature)
	{
		return getProperty(processorFeature + "_MEMORY_INCREMENT");
	}

     public String getPackageContent(String part)
     {
    	 return getProperties(part +"_PKG_CONTENT", "");
     }

}

package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Validates any additional features in Configuration
 * 
 * For each AdditionalFeature part in the configuration, 
 * this class makes sure that:
 * <ul>
 * <li> it is an allowable additional feature for the configuration
 * <li> if there are any packages this feature requires, one of them is
 *   present on an expansion tower in the configuration
 * </ul>
 * In addition, for each type of additional feature, the validater
 * makes sure that:
 * <ul>
 * <li> the quantity lies within the allowed minimum and maximum.
 * <li> if the part is considered a GX-type part
 * (fits in a GX slot, rather than a PCI slot),
 * the total quantity of GX-type parts in the configuration
 * does not exceed
 * {@link LPARConfigProperties#getNumAvailableGXSlots(LPARConfig)}.
 * </ul>
 * The total quantity of each group of additional features
 * (<code>ADDITIONAL_FEATURES_GROUP*</code> properties) must not exceed
 * the group's maximum, and no more RIOs may be left out than there
 * are unused RIO adapters.
 */
public class Validater_AdditionalFeatures extends Validater
{

    public static final String COPYRIGHT =
        "(C)Copyright IBM Corp. 2005";
    
    /**
     * Package-private, so only code in this package can construct it directly.
     */
    Validater_AdditionalFeatures()
    {

    }


    /**
     * Validates any additional features in the configuration.
     * @param config the configuration
     * @throws ConfigException if additional features are invalid
     */
    public void validate(LPARConfig config) throws ConfigException
    {
        // Checks the configuration's own additional features. When both feature sets are the same,
        // the RIO check further down can never fail.
        validate(config, config.getAdditionalFeatures());
    }

    /**
     * Validates a set of additional features.
     * @param config the configuration
     * @param addfeat the additional hardware
     * @throws ConfigException if any of the additional features in
     * the entire configuration is invalid
     */
    public static void validate(LPARConfig config,
        AdditionalFeatures addfeat) throws ConfigException
    {
        // All problems are collected here and thrown together at the end, so a single call reports
        // every error rather than only the first.
        Vector errs = new Vector();
        
        LPARConfigProperties props = config.getProperties();
        String[] allowedAdditionalFeatureStrs =
            props.getAdditionalFeatures(config);
        Part[] allAddFeat = addfeat.getFeatures();

        // A null feature array skips the per-part checks. The counts below then treat it as zero
        // parts.
        if (allAddFeat != null)
        {
            for (int i = 0; i < allAddFeat.length; i++)
            {
                String addFeatureStr = allAddFeat[i].getName();
    
                // If the allowed list is null, appearsWithin returns false, so every part is
                // reported as a bad additional feature.
                if (! appearsWithin(addFeatureStr, allowedAdditionalFeatureStrs))
                {
                    errs.add(new ConfigException(
                        ConfigException.WARNING,
                        LPARValidaterErrorMessages.getErrorMessage("Part.error.BadAdditionalFeature",
                            addFeatureStr)));
                }
                else
                {
                    String[] requiredPackages = props.getPackagesForPart(addFeatureStr);
    
                    // Null means the feature needs no package, so any tower layout is accepted.
                    if (requiredPackages != null)
                    {
                        int numTowers = config.getNumTowers();
                        boolean packCompl = false;
                        // Starts at 1, so tower 0 is never searched. Only a tower from index 1
                        // onward can supply a required package.
                        for (int x = 1; x < numTowers; x++)
                        {
                            Tower tower = config.getTower(x);
                            String pack = tower.getPackageFeatureForExpansionTower();
                            // Towers with no package feature are skipped. A single match with any
                            // listed package is enough.
                            if (pack != null &&
                                appearsWithin(pack,
                                requiredPackages))
                            {
                                packCompl = true;
                                break;
                            }
                        }

                        // The error lists every acceptable package, not only the first.
                        if (! packCompl)
                        {
                            errs.add(new ConfigException(
                                ConfigException.ERROR,
                                LPARValidaterErrorMessages.getErrorMessage("Part.error.AdditionalFeatureRequiresPackage",
                                    new Object[] {addFeatureStr,
                                    Arrays.asList(requiredPackages)})));
                        }
    
                    }
                }
            }
        }

        int numGXTypeParts = 0;
        Vector gxTypePartNumberStrings = new Vector();

        // With no allowed list, the group, minimum and maximum checks are all skipped. The GX
        // total stays 0, so the GX check below always passes.
        if (allowedAdditionalFeatureStrs != null)
        {
            // Group maximums are checked once for the whole set, before the per-feature limits.
            checkGroupMax(allAddFeat, errs);

            for (int x=0; x<allowedAdditionalFeatureStrs.length; x++)
            {
                String addFeatureStr = allowedAdditionalFeatureStrs[x];
              
                int maxNum, minNum;

                // The limits are keyed by the system tower's name and by tower 0's processor-node
                // count.
                int towerNum = 0;
                // first check the count of each of the individual additional features

                Tower towerZero = config.getTower(towerNum);
                String towerZeroStr = config.getSystemTowerName();
                
                // When the first I/O tower is named 6399 or 6319, the limits also depend on that
                // tower's name, so the Ext lookups are used instead.
                if (config.getFirstIOTower().getName().equals("6399") ||
                    config.getFirstIOTower().getName().equals("6319"))
                {
                    Tower ioTower0 = config.getFirstIOTower();
                    maxNum = props.getMaxAdditionalFeaturesExt(towerZeroStr,
                        ioTower0.getName(),
                        addFeatureStr, 
                        towerZero.getNumProcessorNodes(towerZeroStr));
                    minNum = props.getMinAdditionalFeaturesExt(towerZeroStr,
                        ioTower0.getName(),
                        addFeatureStr,
                        towerZero.getNumProcessorNodes(towerZeroStr));
                }
                else 
                {
                    maxNum = props.getMaxAdditionalFeatures(towerZeroStr,
                        addFeatureStr, 
                        towerZero.getNumProcessorNodes(towerZeroStr));
                    minNum = props.getMinAdditionalFeatures(towerZeroStr,
                        addFeatureStr,
                        towerZero.getNumProcessorNodes(towerZeroStr));
                }

                // Quantities of every part with this name are summed, so duplicate entries add up.
                // For example, entries with quantity 2 and 3 count as 5.
                int numFound = count(addFeatureStr, allAddFeat);
                  
                // The maximum is tested first, so a feature produces at most one count error.
                if (numFound > maxNum)
                {
                    // too many for this configuration, issue error
                    //

                    String msgKey =
                        "Part.error.MaxAddPartsExceeded";

                    String errMsg =
                        MessageFormat.format(
                           LPARValidaterErrorMessages.getErrorMessage(msgKey),
                           new Object[]
                           {
                               new Integer(maxNum),
                              addFeatureStr
                           }
                         );


                    errs.add(new ConfigException(errMsg));
                }
                else if (numFound < minNum)
                {
                    // too few for this configuration, issue error
                    //

                    String msgKey =
                        "Part.error.MinAddPartsNotReached";

                    String errMsg =
                        MessageFormat.format(
                            LPARValidaterErrorMessages.getErrorMessage(msgKey),
                            new Object[]
                            {
                              new Integer(minNum),
                             addFeatureStr  }
                          );

                    errs.add(new ConfigException(errMsg));
                }

                // total up the number of GX-type parts
                // (parts that take a GX slot)
                // and remember their names for any possible error msgs

                if (numFound > 0)
                {
                    // The GX total includes features that already failed their min or max check.
                    if (props.isGXCompatiblePart(addFeatureStr))
                    {
                        numGXTypeParts += numFound;
                        // Each name is listed once in the error message, however many parts carry
                        // it.
                        if (!gxTypePartNumberStrings.contains(addFeatureStr))
                        {
                            gxTypePartNumberStrings.add(addFeatureStr);
                        }
                    }
                }

            }
        }

        // check if there are too many GX-type parts for the configuration

        int numGXSlotsAvail = props.getNumAvailableGXSlots(config);

        // The total across all GX-compatible features is compared with the configuration's free GX
        // slots.
        if (numGXTypeParts > numGXSlotsAvail)
        {
            // too many GX-type parts, issue error
            //

            String msgKey = "Part.error.TooManyGXtypeParts";

            String errMsg =
                MessageFormat.format(
                   LPARValidaterErrorMessages.getErrorMessage(msgKey),
                   new Object[]
                   {
                          new Integer(numGXTypeParts),
                         gxTypePartNumberStrings,
                         new Integer(numGXSlotsAvail)
                   }
                 );

            errs.add(new ConfigException(errMsg));

        }


        // see if user requested at least as many RIOs
        // as were remaining in the configuration
        int numRIOreq = getNumberRIOs(config.getAdditionalFeatures().getFeatures());
        // The required count comes from the configuration's own features, and the found count from
        // the set being validated.
        int numRIOfound = getNumberRIOs(allAddFeat);

        // Leaving RIOs out is limited by the unused RIO adapters. Example: 4 required, 2 unused
        // adapters gives 2 in use, so finding 1 fails and finding 2 passes.
        if (numRIOfound < numRIOreq)
        {
            // Not all of the RIOs were taken; only as many may be
            // left out as there are unused RIO adapters

            int slotsInUse = numRIOreq;
            // If unused adapters are at least the required count, slotsInUse drops to 0 or below,
            // and any number found passes.
            slotsInUse -= config.getExpansionLoops().getNumberOfUnusedRIOAdapters();
            if (numRIOfound < slotsInUse)
            {
                errs.add(new ConfigException(
                    MessageFormat.format(
                        LPARValidaterErrorMessages.getErrorMessage("Part.error.TooFewRIOsLeft"), 
                        new Object[] {new Integer(numRIOfound),
                                      new Integer(slotsInUse)})));
            }
        }


        // The collected errors are wrapped in one exception. Nothing is thrown when the list is
        // empty.
        if (errs.size() > 0)
        {
            throw new ConfigException(errs);
        }
    }

    /**
     * Sums the quantities of HSLRIO parts only. A null array gives 0.
     */
    private static int getNumberRIOs(Part[] arr)
    {
        int result = 0;

        if (arr != null)
        {
            // total up the quantities of the HSL RIO parts
            //
            for (int x=0; x<arr.length; x++)
            {
                Part part = arr[x];
                 if (part instanceof HSLRIO)
                {
                    result += part.getQuantity();
                }
            }
        }

        return result;
    }

    // count
    //
    // return the total number in the array of the particular string
    private static int count(String aMatch, Part[] arr)
    {
        int result = 0;

        if (arr != null)
        {
            for (int x=0; x<arr.length; x++)
            {
                Part part = arr[x];
                String value = part.getName();
                // aMatch must be non-null. A part with a null name never matches.
                if (aMatch.equals(value))
                {
                    result += part.getQuantity();
                }
            }
        }

        return result;
    }

    // appearsWithin
    //
    // return true iff the particular string appears within the given array
    private static boolean appearsWithin(String aMatch,
          String[] arr)
    {
        boolean result = false;

        if (arr != null)
        {
            for (int x=0; x<arr.length; x++)
            {
                String value = arr[x];
                // aMatch must be non-null. A null array yields false.
                if (aMatch.equals(value))
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
    
    /**
     * Reads ADDITIONAL_FEATURES_GROUP1, 2, … from the shared properties instance, not from
     * config.getProperties(). The scan stops at the first missing number, so any group after a gap
     * is never checked.
     */
    private static void checkGroupMax(Part[] addFeatures, Vector errs)
    {
        LPARConfigProperties props = LPARConfigProperties.getProperties();
        
        for(int i=1;true;i++) 
        {
        	String s = props.getProperty("ADDITIONAL_FEATURES_GROUP"+i);
        	if(s != null)
        	{
        		// Sorted and de-duplicated names for the error message. Only features with a
        		// positive quantity are included.
        		TreeSet set = new TreeSet();
        		int count = 0;
            	for(int j=0;addFeatures != null && j<addFeatures.length;j++)
            	{
    				int qty;
            		// Group membership is decided by isInString against the group's property
            		// value.
            		if(props.isInString(s, addFeatures[j].getName()))
            		{
            			qty = addFeatures[j].getQuantity();
            			// Every quantity counts toward the total, including zero or negative
            			// values.
            			count += qty;
            			if(qty > 0)
            			{
            				set.add(addFeatures[j].getName());
            			}
            		}
            	}
            	// A defined group must also define _MAX as an integer. Otherwise Integer.parseInt
            	// throws NumberFormatException, and validation stops with that exception instead
            	// of a ConfigException.
            	int groupMax = Integer.parseInt(props.getProperty("ADDITIONAL_FEATURES_GROUP"+i+"_MAX"));
            	// Reaching the maximum exactly is allowed. Only exceeding it is an error.
            	if(count > groupMax)
            	{
            		String message = LPARValidaterErrorMessages.getErrorMessage("Part.error.AdditionalFeatureGroupMax", new Object[] { 
                        new Integer(groupMax), set.toString()});
        			errs.add(new ConfigException(message));
            	}
        	}
        	else
        	{
        		break;
        	}
        }
    }
}

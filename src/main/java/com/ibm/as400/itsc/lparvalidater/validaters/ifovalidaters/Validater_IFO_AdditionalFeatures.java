package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Checks the additional features of the configuration against the expansion towers.
 */
public class Validater_IFO_AdditionalFeatures extends Validater
{
  /** Copyright notice. */
  public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2008";
 
  /** Constructor. */
  Validater_IFO_AdditionalFeatures()
  {
  }

  /**
   * Perform validation of the given configuration.  
   *
   * @param  config  Configuration to validate.
   *
   * @throws  ConfigException  If the feature count is for new style of expansion packages are 
   *                                  not compatible with expansion feature cards requirement of the configuration
   **/
  public void validate(LPARConfig config) throws ConfigException
  {
    Vector exceptions = new Vector();
    String mes = null;
    LPARConfigProperties prop = config.getProperties();
    // If there are no features, the count stays 0 and Part 1 does nothing.
    Part[] additionalFeatures = (config.getAdditionalFeatures()).getFeatures();
    int numberOfAdditionalFeatures = 0;
    if (additionalFeatures != null)
    {
      numberOfAdditionalFeatures = additionalFeatures.length;
    }
    
    /**
     * Part 1: Checking for new style package expansion features
     */
    String[] referenceValues = null;
    for ( int i = 0; i < numberOfAdditionalFeatures; i ++)
    {
      String featureCode = additionalFeatures[i].getName();
      referenceValues = prop.getPackagesForPart(featureCode);
      if (referenceValues != null)
      {
        int numTowers = config.getNumTowers();
        // Starts looking at expansions first
        for (int ti = 1; ti < numTowers; ti ++)
        {
          Tower anExpansion = config.getTower(ti);
          String featureCardOnTower = anExpansion.getPackageFeatureForExpansionTower();
          // This is an error only when the package card is in the feature's package list, is new
          // style, and some of the feature is already owned.
          if ((featureCardOnTower != null)
              && (appearsWithin(featureCardOnTower, referenceValues)) 
              && prop.isNewStylePackage(featureCardOnTower) 
              && (additionalFeatures[i].getNumExisting() > 0)) 
          {
              // parts of a new style package must not be already owned
              mes = LPARValidaterErrorMessages.getErrorMessage("Part.error.NewStylePackagePartsMustNotBeOwned", 
                      new Object[] { featureCode, featureCardOnTower });
              exceptions.add(new ConfigException(ConfigException.ERROR, mes));
          }
        }
      }
    }
    
    /**
     * Part II: Check for the need of one HSL when a customer select 9119 towers such as
     *     Model 590 without any HSLs 4325/1816
     *           595 without any HSLs 4326/1814
     * This check is for 595 and 590 9119 towers
     */
    if(config.getSystemTowerName().equals("9119_FHA")|| config.getSystemTowerName().equals("9119_FHB"))
    {
      int numTowers = config.getNumTowers();
      if (numTowers > 1)
      {
        // The default is 1816. It becomes 1814 when the tower at index 1 is a 5790 or 5791.
        String hslNeeded = "1816";
        Tower expansionTower = config.getTower(1);
        String towerModel = expansionTower.getName();
        if (towerModel.equals("5791") || towerModel.equals("5790"))
        {
          hslNeeded = "1814";
        }  
        // I need to ensure that an HSL exists if need be
        boolean hslFound = false; 
        if (additionalFeatures != null)
        {
          for ( int j = 0; j < additionalFeatures.length; j ++)
          {
            if (additionalFeatures[j].getName().equals(hslNeeded))
            {
              hslFound = true;
              break;
            }
          }
        }
        /**
         * Throwing the exception if the needed HSL feature is not found
         */       
        if (!hslFound)
        {
          // At most one HSL error is added, naming the HSL feature that is needed.
          String messageHardwareAvail = LPARValidaterErrorMessages.getErrorMessage("IFO.error.NeedOneHSL", hslNeeded);
          exceptions.add(new ConfigException(ConfigException.ERROR, messageHardwareAvail));
        }
      }
    }
    
    /**
     * Throw all of the exceptions that we collected
     */
    if (exceptions.size() > 0)
    {
        // Errors from both parts are thrown together in one exception.
        throw new ConfigException(exceptions);
    }
  }
  
  /**
   * This method determines if the checkMyValue is within the anyList
   */
  private static boolean appearsWithin( String checkMyValue, String[] anyList)
  {
    boolean valueFound = false;
    // A null list yields false. checkMyValue must not be null.
    if (anyList != null)
    {
      for ( int i = 0; i < anyList.length; i ++)
      {
        if (checkMyValue.equals(anyList[i]))
        {
          valueFound = true;
          break;
        }
      }
    }
    return(valueFound);
  }  
}

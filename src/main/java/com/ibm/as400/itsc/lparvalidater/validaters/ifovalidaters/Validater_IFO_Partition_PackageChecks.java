/*
 * Checks a configuration's features against the package chosen by tower 0's processor feature
 * code, and throws the collected findings at the end. validate runs five passes in order. Missing
 * package features, mismatched 9744 counts, missing 9778 and 9844 placement each add to the
 * problems Vector. The slot scan for Homestake package parts instead throws at once, so anything
 * collected before it is not reported. The helper getStatusOf9844InTower rates each tower for the
 * final 9844 pass.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Vector;

public class Validater_IFO_Partition_PackageChecks extends Validater
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2008";

  Validater_IFO_Partition_PackageChecks()
  {
  }

  @Override
  public void validate(LPARConfig configData) throws ConfigException
  {
    Vector problems = new Vector();
    LPARConfigProperties props = configData.getProperties();

    // each row lists alternative features, at least one of which must be present
    String[][] systemPackageList = props.getPackageContentsAsTable(configData.getTower(0).getProcessorFeatureCode());
    String[] packageList;
    boolean specificFeaturePresent;

    // A null table skips the package pass, and the later passes still run.
    if (systemPackageList != null)
    {
      for (int i = 0; i < systemPackageList.length; i++) {
        packageList = systemPackageList[i];
        specificFeaturePresent = false;

        for (int k = 0; k < packageList.length; k++)
        {
          if (configData.contains(packageList[k])) {
            specificFeaturePresent = true;
            break;
          }
        }

        if (!specificFeaturePresent)
        {
          // The message names the first alternative of the row. When the first two alternatives
          // are 9812 and 9813 in either order, it names both, so the row {"9813","9812"} reports
          // "9813 (or 9812)" while {"9812","9999"} reports "9812".
          String feature = packageList[0];

          if ((packageList.length > 1) && ((packageList[0].equals("9812")) || (packageList[0].equals("9813"))))
          {
            if ((packageList[0].equals("9812")) && (packageList[1].equals("9813")))
              feature = "9812 (or 9813)";
            else if ((packageList[0].equals("9813")) && (packageList[1].equals("9812"))) {
              feature = "9813 (or 9812)";
            }
          }
          problems.add(new ConfigException(ConfigException.WARNING, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionPackageCheck"), new Object[] { feature })));
        }
      }
    }

    String systemProcFeature = configData.getTower(0).getProcessorFeatureCode();

    // Visits every slot of every tower, skipping empty slot entries.
    for (int i = 0; i < configData.getNumTowers(); i++) {
      Tower t = configData.getTower(i);
      int j = 0; for (int m = t.getNumSlotGroups(); j < m; j++) {
        SlotGroup sg = t.getSlotGroup(j);
        int k = 0; for (int n = sg.getNumSlots(); k < n; k++) {
          PartSlot slot = sg.getSlot(k);
          if (slot != null)
          {
            Part part = slot.getAssignedPart();
            if ((part != null) && (props.isHomestakePackageFeature(part.getName()))) {
              // A Homestake package part is allowed only when the system's package contains 9812
              // or 9813. Otherwise the first such part ends validation with its name, the
              // processor feature and the equivalent package.
              if ((props.isPackageContent(systemProcFeature, "9812")) || (props.isPackageContent(systemProcFeature, "9813"))) {
                continue;
              }

              String packageName = props.getHomestakePkgEquiv(part.getName());

              throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotSupportedForPackage"), new Object[] { part.getName(), systemProcFeature, packageName }));
            }
          }
        }
      }

    }

    String[] homestakePkgFeatures = props.getHomestakeArray();
    if (homestakePkgFeatures != null) {
      String tower = configData.getTower(0).getName();

      // Runs only for towers where isEClipzSystemOrLater is false. The number of Homestake package
      // features found is compared with the number of 9744 features found, both as the lengths of
      // the arrays numFeatures returns.
      if (!props.isEClipzSystemOrLater(tower)) {
        String[] featuresLoop = { "9744" };
        String[] featuresInConfig = configData.numFeatures(homestakePkgFeatures);
        int numPartsInPackage = Array.getLength(featuresInConfig);
        featuresInConfig = configData.numFeatures(featuresLoop);
        int numPartsInConfig = Array.getLength(featuresInConfig);

        // Example: 3 package features and 5 of feature 9744 report 2 too many. 5 package features
        // and 3 of feature 9744 give a warning for 2 unused. This error uses the one-argument
        // constructor, unlike the WARNING below.
        if (numPartsInConfig > numPartsInPackage)
          problems.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.TooManyFeatures"), new Object[] { new Integer(numPartsInConfig - numPartsInPackage), "9744" })));
        else if (numPartsInConfig < numPartsInPackage) {
          problems.add(new ConfigException(ConfigException.WARNING, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.UnusedFeatures"), new Object[] { new Integer(numPartsInPackage - numPartsInConfig), "9744" })));
        }
      }
    }

    for (int towerNum = 0; towerNum < configData.getNumTowers(); towerNum++) {
      Tower tower = configData.getTower(towerNum);
      String[] countedFeatures = { "9778" };
      // The 9778 count is taken over the whole configuration, so on an 830 system that has none,
      // every tower where 9778 is valid gets its own warning.
      String[] featuresInConfig = configData.numFeatures(countedFeatures);
      if ((configData.getSystemTowerName().equals("830")) && (!configData.getPartition(0).getVersion().equals("V4R5M0")) && ((featuresInConfig == null) || (featuresInConfig.length == 0)) && (props.isPartValidForTowerSelected(tower, "9778"))) {
        problems.add(new ConfigException(ConfigException.WARNING, LPARValidaterErrorMessages.getErrorMessage("Part.error.UnusedTowerFeatures", new Object[] { tower.getUserDefinedName(), "9778" })));
      }

    }

    Vector warningTowerList = new Vector();
    int numTowers = configData.getNumTowers();
    int feature9844Status;
    for (int tower = 0; tower < numTowers; tower++) {
      Tower t = configData.getTower(tower);
      feature9844Status = getStatusOf9844InTower(configData, tower);
      if (feature9844Status == -1)
      {
        problems.add(new ConfigException(ConfigException.WARNING, LPARValidaterErrorMessages.getErrorMessage("Part.error.UnusedTowerFeatures", new Object[] { t.getUserDefinedName(), "9844" })));
      }
      else if ((feature9844Status > 0) && (!t.getName().equals("9405_520")) && (!configData.getTower(0).getProcessorFeatureCode().equals("8327_4901_6011")) && (!configData.getTower(0).getProcessorFeatureCode().equals("8327_0906_7786")) && (!configData.getTower(0).getProcessorFeatureCode().equals("8330_0906_7787")) && (!t.getName().equals("9194")) && (!t.getName().equals("8294")))
      {
        // Tower 0 gets its own CEC warning, while the other towers are gathered so that one
        // expansion warning lists them all.
        if (tower == 0)
          problems.add(new ConfigException(ConfigException.WARNING, LPARValidaterErrorMessages.getErrorMessage("Partition.warn.9844NotIncludedInCEC", t.getUserDefinedName())));
        else
          warningTowerList.add(t.getUserDefinedName());
      }
    }
    if (warningTowerList.size() > 0) {
      // The names are joined by Vector.toString, for example "[Tower2, Tower3]".
      problems.add(new ConfigException(ConfigException.WARNING, LPARValidaterErrorMessages.getErrorMessage("Partition.warn.9844NotIncludedInExpansions", warningTowerList.toString())));
    }

    if (problems.size() > 0)
    {
      ConfigException ce = null;
      if (problems.size() > 1)
        ce = new ConfigException(problems);
      else {
        ce = (ConfigException)problems.elementAt(0);
      }
      throw ce;
    }
  }

  // Returns -1 if 9844 is missing, 1 if it is present where not expected, 0 otherwise.
  private int getStatusOf9844InTower(LPARConfig cd, int tnum)
  {
    Tower t = cd.getTower(tnum);
    LPARConfigProperties cp = cd.getProperties();
    int retVal = 0;

    // On a system where isISeriesSquadronsSystem is true, tower 0 is rated by the 9844 count in
    // the first IO tower, not in tower 0 itself. If the processor supports IOP-less only in the
    // CEC, any 9844 there gives 1. Otherwise a count of zero gives -1.
    if ((tnum == 0) && (cd.isISeriesSquadronsSystem()))
    {
      int countIn9917 = cd.getFirstIOTower().getPartCount("9844");

      if (cp.isProcSupportingIOPlessOnlyInCEC(cd.getTower(0).getProcessorFeatureCode()))
      {
        if (countIn9917 > 0) {
          retVal = 1;
        }

      }
      else if (countIn9917 == 0) {
        retVal = -1;
      }
    }
    else {
      String towerName = t.getName();

      // Other towers, including tower 0 on a system where isISeriesSquadronsSystem is false, are
      // rated only when their name is one of the five listed. They get 1 when they hold 9844 but
      // have no package feature for an expansion tower, and never -1.
      if ((towerName.equals("0595")) || (towerName.equals("5094")) || (towerName.equals("5095")) || (towerName.equals("5294")) || (towerName.equals("8294")))
      {
        if ((t.getPartCount("9844") > 0) && (t.getPackageFeatureForExpansionTower() == null))
        {
          retVal = 1;
        }
      }
    }

    return retVal;
  }
}

/*
 * Runs three tower checks in phase 0 and gathers their errors into one Vector, which is passed to
 * throwExceptionIfNeeded. findOrphanTowers reports expansion towers not supported for the
 * configured releases, but only when the config lacks either i5 partitions or AIX/Linux
 * partitions. The RIO and InfiniBand checks run only when the system tower uses dynamic tower
 * maximums, and they report towers that cannot be attached to a loop. validate stores the
 * properties and expansion loops in fields that the helpers read, so the helpers depend on
 * validate having set them.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ExpansionLoops;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_pHVx;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.FirstPartitionCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

public class Validater_Partition_Tower extends Validater
implements FirstPartitionCheck
{
   public static final String COPYRIGHT =
      "(C)Copyright IBM Corp. 2005";

   /**
    * Both fields are replaced from the config on every validate call; the private checks read them
    * rather than taking them as parameters.
    */
   LPARConfigProperties prop_ = null;
   ExpansionLoops expansionLoops_ = null;


Validater_Partition_Tower()
   {}


public void validate(LPARConfig config, int phase)
throws ConfigException
   {
   Vector configExceptions = new Vector();
   prop_ = config.getProperties();
   expansionLoops_ = config.getExpansionLoops();

   // The three checks add to the same list and never throw, so every problem found in this phase
   // is reported together.
   if (phase == 0)
      {
      findOrphanTowers(config, configExceptions);
      checkForRIOLoopExceeded(config, configExceptions);
      checkForIBLoopExceeded(config, configExceptions);
      throwExceptionIfNeeded(configExceptions);
      }

   }


private void findOrphanTowers(LPARConfig config, Vector<ConfigException> configExceptions)
   {
   // Partitions that are neither AIX, Linux nor i5 are counted in neither total.
   int aixPartitions = 0;
   int i5Partitions = 0;
   for (int p = 0; p < config.getNumPartitions(); ++p)
      {
      Partition partition = config.getPartition(p);
      if (partition.isAixPartition() || partition.isLinux()) {
         ++aixPartitions;
      } else if (partition.isiSeries()) {
         ++i5Partitions;
      }
   }

      {
      // Example: two i5 partitions and no AIX or Linux partition run the scan; one of each skips
      // it. The scan starts at index 1, so tower 0 is not examined.
      if (i5Partitions == 0 || aixPartitions == 0) {
         for (int t = 1; t < config.getNumTowers(); ++t)
            {
            Tower tower = config.getTower(t);
            String towerName = tower.getName();
            if (! tower.isSystemUnit())
               {
               // Check for unsupported towers.  If unsupported, create ConfigException
               if (! config.isExpansionUnitSupportedForReleases(towerName))
                  {
                  String errorMessage;
                  String supportedVRMs = prop_.getSupportedReleaseListForModelType(towerName);
                  // When isSquadronsSystem is true the message gives only the supported releases;
                  // otherwise it also names the version of partition 0.
                  if (config.isSquadronsSystem())
                     errorMessage = LPARValidaterErrorMessages.getErrorMessage(
                        "Tower.error.TowerAddUnsupportedVRM",
                        new Object[] {towerName, supportedVRMs});
                  else
                     {
                     String i5OSVRM = config.getPartition(0).getVersion();
                     errorMessage = LPARValidaterErrorMessages.getErrorMessage(
                        "Tower.error.TowerAddUnsupportedVRMLegacy",
                        new Object[] {towerName, supportedVRMs, i5OSVRM});
                     }
                  configExceptions.add(new ConfigException(errorMessage));
                  }
               }
            }
         }
      }
   }



private void checkForRIOLoopExceeded(LPARConfig config, Vector<ConfigException> configExceptions)
   {
   String errorMessage = null;
   TowerBase systemTower = config.getSystemTower();
   if (systemTower.systemUsesDynamicTowerMaximums()) {
      // The 9411 expansion limit and the loop attachment test are separate, so both errors can be
      // added for the same config.
      final int maximumRIOExpansions = prop_.getMaximumRIOExpansionsFor9411();
      int numExpansionTowers = config.getNumberOf9411ExpansionUnits(); 
      if (numExpansionTowers > maximumRIOExpansions)
      {
         errorMessage = LPARValidaterErrorMessages.getErrorMessage(
            "Tower.error.ExpansionsExceed9411Max",
            new Object [] { new Integer(maximumRIOExpansions),
                            new Integer(numExpansionTowers) });
         configExceptions.add(new ConfigException(errorMessage));
      }

      // Look for towers that can't be attached
      if (expansionLoops_.hasUnattachedRIOTowers()
         || tooMany7311_D11s(config))
      {
         errorMessage = null;
         // The message wording depends on whether the RIO adapters come from the additional
         // features or from the parts list.
         if (config.areRIOadaptersInAdditionalFeatures())
            errorMessage = LPARValidaterErrorMessages.getErrorMessage(
               "Tower.error.ExpansionsExceedRIOLoopsFromAdditionalFeatures");
         else
            errorMessage = LPARValidaterErrorMessages.getErrorMessage(
               "Tower.error.ExpansionsExceedRIOLoopsFromPartsList");
         configExceptions.add(new ConfigException(errorMessage));
      }
   }
}


private void checkForIBLoopExceeded(LPARConfig config, Vector<ConfigException> configExceptions)
{
   String errorMessage = null;
   TowerBase systemTower = config.getSystemTower();
   if (systemTower.systemUsesDynamicTowerMaximums()) {
      // At most one InfiniBand error is added. Unattached towers take priority, then Tres19 towers
      // sharing a loop, then the HVx adapter case.
      if (expansionLoops_.hasUnattachedIBTowers()) {
         errorMessage = null;
         if (config.areIBadaptersInAdditionalFeatures()) {
            errorMessage = LPARValidaterErrorMessages.getErrorMessage(
               "Tower.error.ExpansionsExceedInfiniBandLoopsFromAdditionalFeatures");
         } else {
            errorMessage = LPARValidaterErrorMessages.getErrorMessage(
               "Tower.error.ExpansionsExceedInfiniBandLoopsFromPartsList");
         }
         configExceptions.add(new ConfigException(errorMessage));
      } else {
         if (tooManyTres(config)) 
         {
            if (config.areIBadaptersInAdditionalFeatures()) {
               // MessageFormat fills the message placeholders from the Tres19 tower list. For the
               // HVx message it also uses the GX parts for the system tower name.
               errorMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                    "Tower.error.Tres19CannotShareIBLoop_FromAdditionalFeatures"), prop_.getTres19TowerList());
            } else {
               errorMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                    "Tower.error.Tres19CannotShareIBLoop_FromPartsList"), prop_.getTres19TowerList());
            }
            configExceptions.add(new ConfigException(errorMessage));
         } else if (tooManyTresOnHVx(config)) {
            errorMessage = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                  "Tower.error.Tres19OnHVxNeedsGXAdapters"), prop_.getTres19TowerList(), prop_.getHVxTresGXParts(config.getSystemTowerName()));
            configExceptions.add(new ConfigException(errorMessage));
         }
      }
   }
}

/**
 * Applies only when the system tower is named 9117_MMA. Towers named 7311_D11 are counted across
 * all towers, including index 0. More than four of them are then tested against two capacities of
 * four towers each.
 */
private boolean tooMany7311_D11s(LPARConfig config) 
   {
      final int maximumD11LoopsForMmA = 4;
      boolean tooManyD11s = false;

      if (config.getSystemTowerName().equals("9117_MMA")) 
      {

         int numD11Towers = 0;
         int numTowers = config.getNumTowers();
         for (int i = 0; i < numTowers; i++) {
            Tower tower = config.getTower(i);
            String towerName = tower.getName();
            if (towerName.equals("7311_D11"))
               numD11Towers++;
         }

         if (numD11Towers > maximumD11LoopsForMmA) {
            // check for FC 1800 also
            if (config.numFeatures(new String[] {"1800"}).length * maximumD11LoopsForMmA < numD11Towers) {
               tooManyD11s = true;
            }

            // also compare against the number of towers in the first tower's group
            if ((!tooManyD11s) && (((config.getTower(0).getTowerGroup().getNumTowers() + 1) * maximumD11LoopsForMmA) < numD11Towers))
               tooManyD11s = true;
         }
      }

      return tooManyD11s;
   }

/**
 * Returns true exactly when the expansion loops report that the Tres19 towers are not each in
 * their own loop.
 */
private boolean tooManyTres(LPARConfig config)
   {
      boolean tooMany = false;
      if (! expansionLoops_.hasTres19TowersInOwnLoop())
         tooMany = true;
      return tooMany;
   }

/**
 * True only when tower 0 is a Tower_pHVx and the expansion loops report adapter 5608 controlling a
 * Tres19 tower; any other first tower gives false.
 */
private boolean tooManyTresOnHVx(LPARConfig config)
   {
      boolean tooMany = false;
      Tower firstTower = config.getTower(0);
      if (firstTower instanceof Tower_pHVx) {
         if( expansionLoops_.isAdapterControllingTres19("5608")){
            tooMany = true;
         }
      }
      return tooMany;
   }

}

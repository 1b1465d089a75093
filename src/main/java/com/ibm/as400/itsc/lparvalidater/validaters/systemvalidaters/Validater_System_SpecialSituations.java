package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SSDModuleController;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ***********************************************************************
/**
 * Validates special situations that span the whole system configuration.
 */
public class Validater_System_SpecialSituations extends Validater
{
   // Variables.
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2009";
   private static final String   PART_NAME = "6312";

   // Constructor.
   Validater_System_SpecialSituations()
   {
   }

  
   // ***********************************************************************
   /**
    * Validates the special situations of the configuration.  <br>
    *
    * @param config The LPAR configuration to validate.
    *
    * @exception ConfigException The LPAR Configuration is not valid.
    */
    public void validate(LPARConfig config) throws ConfigException
    {
      // Every check below appends to this one vector instead of throwing, so all problems found in
      // one pass are reported together.
      Vector exceptions = new Vector(); // Can contain ConfigException objects.

      // Handles single partition "special situations"
      checkContiguousSlots(config, exceptions);

      // --------------------------------------------------------------
      // Evaluate situations for multiple partitions.
      // --------------------------------------------------------------
      checkY4Crypto(config, exceptions);

      // ------------------------------------------
      // Evaluate SQUIB (E card) in C1/C2 for E8A/E8B/E8C systems
      // ------------------------------------------
      checkSquibInC1C2(config, exceptions);

      // ------------------------------------------
      // Evaluate number of processors for single LPAR
      // ------------------------------------------
      checkNumProcForAixLPAR(config, exceptions);

      // ------------------------------------------
      // Evaluate number of SSDs for juno
      // ------------------------------------------
      checkSSDsInJunoCEC(config,exceptions);

      // ------------------------------------------
      // Check for 5887 controller rules
      // ------------------------------------------
      check5887Controllers(config,exceptions);

      // Any entry makes the whole validation throw, including the severity 0 and severity 20
      // entries that some checks add.
      if (exceptions.size() > 0)
      {
         ConfigException configException = new ConfigException(exceptions);
         throw configException;
      }
   }

   // If the machine has 5 or more processor cards and an AIX 5.3 or later
   // partition has more than 128 processors, add an information message.
   private void checkNumProcForAixLPAR(LPARConfig config, Vector exceptions)
   {
      boolean addException = false;
      // Only applies to 9119 FHB at this time.
      String towerName = config.getSystemTowerName();
      // Only a 9119_FHB system tower is checked; for any other name this check adds nothing.
      if (towerName.equals("9119_FHB"))
      {
         // The processor feature codes are read from the tower at index 0.
         Tower tower = config.getTower(0);
         String procFC = tower.get4DigitProcessorFeatureCode();
         if ("4700".equals(procFC))
         {
            String packageType = tower.getProcessorFeatureCode();
            LPARConfigProperties props = config.getProperties();
            // The card count comes from the properties for the package feature code, not from
            // counting installed cards.
            int numProcs = props.getNumProcCardsByPackage(packageType);
            // With 4 cards no message is added, even for a partition allowed 200 processors.
            if (numProcs >= 5)
            {
               // The scan stops at the first matching partition, so at most one message is added
               // however many partitions exceed 128.
               Iterator partitions = config.getPartitions().iterator();
               while (partitions.hasNext())
               {
                  Partition part = (Partition) partitions.next();
                  if (part.isAIX53OrLater())
                  {
                     // An AIX 5.3 or later LPAR with more than 128 procs
                     // needs the information message.
                     if (part.getMaxProcessors() > 128.0)
                     {
                        addException = true;
                        break;
                     }
                  }
               }
               if (addException)
               {
                  ConfigException ce = new
                     ConfigException(ConfigException.INFORMATION,
                                     LPARValidaterErrorMessages.getErrorMessage("System.info.EnableMoreThan128ProcsPerAixLPAR"));
                  exceptions.add(ce);
               }
            }
         }
      }
   }
   

   // Warn when more than two SSDs are installed behind an SSD module controller
   // in the E2B/L2B CEC.
   private void checkSSDsInJunoCEC(LPARConfig config, Vector exceptions)
   {
       int count;
       String towerName = config.getSystemTowerName();
       
       // Only E2B and L2B system towers are checked, and only tower 0 is searched.
       if ( (towerName.equals("8231_E2B")) ||
		    (towerName.equals("8246_L2B")) )
       {
    	   Tower tower = config.getTower(0);
    	   Iterator  iParts = tower.getAllParts().iterator();
    	    
    	   while (iParts.hasNext())
    	   {
    	       Part curPart = (Part)iParts.next();
    	       // Every part named 2053 is cast to SSDModuleController; a part of another class
    	       // with that name would make the cast throw ClassCastException.
    	       if (curPart.getName().equals("2053"))
    	       {
    	           SSDModuleController CCPart = (SSDModuleController) curPart;
    	           // The count restarts for each controller, so the limit is per controller: two
    	           // controllers with two SSDs each pass, while one controller with three is
    	           // warned.
    	           count=0;
    	           Iterator iBplanes=CCPart.getDynamicBackplanes().iterator();
    	           while (iBplanes.hasNext())
    	           {
    	        	   Backplane curBplane = (Backplane)iBplanes.next();
    	        	   // Every part on a dynamic backplane counts toward the limit.
    	        	   count += curBplane.getAllParts().size();
    	           }
    	           if (count > 2 ) // more than two SSDs installed
    	           {
    	        	   // The warning names the controller's own slot, mapped to its backplane
    	        	   // name.
    	        	   Tower warningTower = curPart.getContainingTower();
    	        	   PartSlot warningSlot = curPart.getContainingSlot();   
    	        	   ConfigException warning = new ConfigException(
    	        			   ConfigException.WARNING,
    	        			   LPARValidaterErrorMessages.getErrorMessage("Mis.warn.SSDsInJunoCEC",
    	        	        		   warningTower.mapSlotBpName( warningSlot.getName(), LPARConfig.usingInsulationLayer_))
    					);
    	        	   exceptions.add(warning);
    	           }
    	       }
    	   }
	}
}

   
   // Validate SQUIB is not installed in C1 or C2 for ECMP systems (E8A/E8B/E8C)
   private void checkSquibInC1C2(LPARConfig config, Vector exceptions)
   {
      // This rule is only applicable for ECMP systems.
      String towerName = config.getSystemTowerName();

      // Only E8A, E8B and E8C system towers are checked, and only the one tower at index 0.
      if ((towerName.equals("8204_E8A")) ||
          (towerName.equals("8233_E8B")) ||
          (towerName.equals("8236_E8C")))
      {
         // Limited to one tower only.
         Tower tower = config.getTower(0);

         // C1 is checked before C2; the return after the first match means at most one warning
         // even when both slots hold a SQUIB.
         String [] cSlots = {"C1", "C2"};
         String partName = "";
         for (int i=0; i<cSlots.length; i++)
         {
            // Both slots must exist on tower 0, since the result is used without a null test.
            PartSlot slot = tower.getSlotByName(cSlots[i], null);
            Part part = slot.getAssignedPart();
            if (part != null)
            {            
               // Part names 5903 and 5805 are the ones treated as SQUIB cards.
               partName = part.getName();

               // If the slot contains a SQUIB, log a violation.
               if ((partName.equals("5903")) ||
                   (partName.equals("5805")))
               {
                  ConfigException ce = new ConfigException(ConfigException.WARNING, LPARValidaterErrorMessages.getErrorMessage("Mis.warn.SQUIB-E_Placement"));
                  exceptions.add(ce);
                  // Only log one violation if there is one for C1 and another for C2.
                  return;
               }
            }
         }
      }
   }

   // On eClipz systems or later, a 4764 and a Y4 cryptographic card
   // (4807, 4808 or 4809) are not allowed in the same AIX partition.
   private void checkY4Crypto(LPARConfig config, Vector exceptions)
   {
      LPARConfigProperties props = LPARConfigProperties.getProperties();
      String towerName = config.getSystemTowerName();

      String part4764 = "4764"; // 4764 cryptographic part name.
      String y4Crypto_4807 = "4807";
      String y4Crypto_4808 = "4808";
      String y4Crypto_4809 = "4809";
      
      // The whole rule is skipped for system towers older than eClipz.
      if (props.isEClipzSystemOrLater(towerName))
      {
         // Rule only applies to eClipz.
         Iterator partitions = config.getPartitions().iterator();
         while (partitions.hasNext())
         {
            Partition part = (Partition) partitions.next();
            if (part.isAixPartition())
            {
               // First check if 4764 is in AIX partition,
               // then check for Y4 Crypto card in same
               // partition.
               
               List parts = config.getAllPartsInPartition(part);
               
               // The same part list is walked twice: the outer loop finds each 4764, and the inner
               // loop starts from the top of the list to look for a Y4 card.
               Iterator itr = parts.iterator();
               while (itr.hasNext())
               {
                  Part part4764Chk = (Part) itr.next();
                  String partName = part4764Chk.getName();
                  if (partName.equals(part4764))
                  {
                     // Found the 4764 crypto card.  If a y4 crypto
                     // card is in the same partition, we must complain.
                     Iterator y4Itr = parts.iterator();
                     // Only the first Y4 card found is reported for each 4764, but each 4764 in
                     // the partition gives its own error. For example, two 4764 cards and one 4808
                     // give two errors.
                     while (y4Itr.hasNext())
                     {
                        Part y4Part = (Part) y4Itr.next();
                        String y4PartName = y4Part.getName();
                        if ( (y4PartName.equals(y4Crypto_4807)) ||
                             (y4PartName.equals(y4Crypto_4808)) ||
							 (y4PartName.equals(y4Crypto_4809)) )
                        {
                           Tower tower_4764 = part4764Chk.getContainingTower();
                           Tower towerY4Crypto = y4Part.getContainingTower();
                           
                           PartSlot slot4764 = part4764Chk.getContainingSlot();
                           PartSlot slotY4Crypto = y4Part.getContainingSlot();
                           
                           String towerY4CryptoUserDefinedName = towerY4Crypto.getUserDefinedName();
                           String tower4764UserDefinedName = tower_4764.getUserDefinedName();
                           String slot4764Name = slot4764.getName();
                           String slotY4Name = slotY4Crypto.getName();
                           
                           // Create and add the error message.
                           Object args[] = {
                              y4PartName,
                              towerY4Crypto.mapSlotName(slotY4Name,LPARConfig.usingInsulationLayer_),
                              towerY4CryptoUserDefinedName,
                              tower_4764.mapSlotName(slot4764Name,LPARConfig.usingInsulationLayer_),
                              tower4764UserDefinedName
                           };
                           
                           // The argument order must match the message placeholders: Y4 part name,
                           // Y4 slot and tower, then 4764 slot and tower.
                           String msg = LPARValidaterErrorMessages.getErrorMessage("System.error.Y4CryptoAnd4764NotAllowed", args);
                           
                           ConfigException ce = new ConfigException(ConfigException.ERROR, msg);
                           exceptions.add(ce);
                           // Avoid getting too many of the same problems.
                           break;
                        }
                     }
                  }
               }
            }
         }
      }
   }


   /**
    * All 6312 cards of one partition must sit in adjacent slots, and 6312 cards may belong to at
    * most two partitions. Towers and card slots are walked in order, and for each of up to two
    * partitions the last slot that held a 6312 is remembered.
    */
   private void checkContiguousSlots(LPARConfig config,
                             Vector exceptions)
      throws ConfigException
   {
      final String errMsgKey = "Part.error.AddPart6312MaxPartitions";
      Object [] msgArgs = null;
      String msg = null;

      //  These are in use as we validate the config.  Initialize impossible values.
      int curPartitions2Keep [] = {-99, -99};
      String previousSlotDescriptions [] = {"", ""};  // Make sure these are never null in msgs

      // A tracking entry holds -99 until it is taken, so a partition numbered -99 would match an
      // unused entry.
      for (Tower tower : config.getTowers())
      {
         for (PartSlot slot : tower.getAllCardSlots())
         {
            // Only slots holding a 6312 are of interest.
            Part part = slot.getAssignedPart();
            if (part != null)
            {
               String partName = part.getName();

               if (partName.equals("6312"))
               {
                  int partition = slot.getActualPartition();
                  if (partition != -4) {  //  Skip the buck drawer partition.
                     // A later 6312 in a tracked partition must directly follow the slot before
                     // it.
                     if (partition == curPartitions2Keep[0])
                     {
                        // Now determine validity.
                        checkPreviousSlot(tower, slot, partition, previousSlotDescriptions[0], exceptions);
                        // Now note current slot for checking next slot.
                        previousSlotDescriptions[0] = (tower.getDescription() + "/" + slot.getName());
                     }
                     else if (partition == curPartitions2Keep[1])
                     {
                        // Now determine validity.
                        checkPreviousSlot(tower, slot, partition, previousSlotDescriptions[1], exceptions);
                        // Now note current slot for checking next slot.
                        previousSlotDescriptions[1] = (tower.getDescription() + "/" + slot.getName());
                     }
                     else
                     {
                        // If not yet set, set and check.   
                        if (curPartitions2Keep[0] == -99)
                        {
                           // The first 6312 of a partition is not compared with any slot; it only
                           // starts the run.
                           curPartitions2Keep[0] = partition;
                           // Now note current slot for checking next slot.
                           previousSlotDescriptions[0] = (tower.getDescription() + "/" + slot.getName());
                        }
                        else
                        {
                           // Else, if not yet set, set and check.
                           if (curPartitions2Keep[1] == -99)
                           {
                              curPartitions2Keep[1] = partition;
                              // Now note current slot for checking next slot.
                              previousSlotDescriptions[1] = (tower.getDescription() + "/" + slot.getName());
                           }
                           else
                           {
                              // Only two partitions are supported.
                              msgArgs = new Object [] {
                                 "6312"
                              };

                              // A third partition is never recorded, so every 6312 it owns lands
                              // here. Three such cards give three errors.
                              msg = LPARValidaterErrorMessages.getErrorMessage(errMsgKey, msgArgs);
                              exceptions.add(new ConfigException(ConfigException.ERROR, msg));
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Adds an error unless the slot just before this one in the same tower holds a 6312 of the same
    * partition. The previous description names the last slot recorded for the partition, which may
    * be in another tower.
    */
   private void checkPreviousSlot(Tower tower, 
                                  PartSlot slot, 
                                  int partition, 
                                  String previousSlotDescription, 
                                  Vector exceptions)
   {
      final String errMsgKey = "Part.error.AddPart6312";
      Object [] msgArgs = null;
      String msg = "";

      // The first slot of a tower has no previous adjacent slot, so a run of 6312 cards cannot
      // continue into the next tower.
      PartSlot adjacentSlot = tower.getPreviousAdjacentSlot(slot);
      // This is computed only when the adjacent slot exists. The null tests below must stay ahead
      // of the name and partition tests.
      Part previousPart = (adjacentSlot == null) ? null : adjacentSlot.getAssignedPart();
      if ( (adjacentSlot == null) ||
           (previousPart == null) ||
           (!"6312".equals(previousPart.getName())) ||
           (partition != adjacentSlot.getActualPartition()) )
      {
         String currDescription = tower.getDescription() + "/" + slot.getName();
         msgArgs =
            new Object []
            {
               "6312",
               previousSlotDescription,
               currDescription
            };
         msg = LPARValidaterErrorMessages.getErrorMessage(errMsgKey, msgArgs);
         exceptions.add(new ConfigException(ConfigException.ERROR, msg));
      }
   }
   
   // Works on AXIS systems, could work elsewhere also.
   //
   // 1. All 5887 controllers need to be the same type, or
   // 2. Only one LPAR is allowed for non-cadet 5887s.
   // 3. If two LPARs exist, they must be IBM iSeries and those iSeries LPARs
   //    must be running in Mode1.  Currently, there is no way to know that 
   //    so the code will assume MODE1 for this case.
   private void check5887Controllers(LPARConfig config, Vector exceptions)
   {
      LPARConfigProperties props = config.getProperties();
      // Only towers named 5887 are checked. Each is expected to have 4 slot groups, one per
      // controller.
      for (Tower tower : config.getTowers())
      {
         // Check all 5887 drawers for correct setup.
         if ("5887".equals(tower.getName()))
         {
            // Get information about the 4 controllers in this tower.
            final int numControllers = 4;  // never expect more than 4 controllers
            // The slot groups are read by index 0 to 3, so a 5887 tower with fewer than 4 slot
            // groups makes Vector.get throw ArrayIndexOutOfBoundsException.
            PCICard [] ioas = new PCICard [numControllers];
            String [] ioaNames = new String [numControllers];
            for (int j=0; j< numControllers; j++)
            {
               ioas[j] = null;
               ioaNames[j] = null;
            }
            
            // Get information about each of the 4 controllers.
            Vector slotGroups = tower.getSlotGroups();
            for (int j=0; j< numControllers; j++)
            {
               // A slot group with no supporting IOA leaves a null name, and every type test below
               // ignores null names.
               ioas[j] = ((SlotGroup) slotGroups.get(j)).getSupportingIOA();
               if (ioas[j] != null)
               {
                  ioaNames[j] = ioas[j].getName();
               }
            }
           
            // If they are not all the same...then....
            if ( (((ioaNames[0] != null) && !props.isCadetIOA(ioaNames[0])) ||
                  ((ioaNames[1] != null) && !props.isCadetIOA(ioaNames[1])) ||
                  ((ioaNames[2] != null) && !props.isCadetIOA(ioaNames[2])) ||
                  ((ioaNames[3] != null) && !props.isCadetIOA(ioaNames[3])) ) &&
                   
                 (((ioaNames[0] != null) && !props.isSquibIOA(ioaNames[0])) ||
                  ((ioaNames[1] != null) && !props.isSquibIOA(ioaNames[1])) ||
                  ((ioaNames[2] != null) && !props.isSquibIOA(ioaNames[2])) ||
                  ((ioaNames[3] != null) && !props.isSquibIOA(ioaNames[3])) ) &&

                 (((ioaNames[0] != null) && !props.isKnorrIOA(ioaNames[0])) ||
                  ((ioaNames[1] != null) && !props.isKnorrIOA(ioaNames[1])) ||
                  ((ioaNames[2] != null) && !props.isKnorrIOA(ioaNames[2])) ||
                  ((ioaNames[3] != null) && !props.isKnorrIOA(ioaNames[3])) ) &&
                   
                 (((ioaNames[0] != null) && !props.isCubicIOA(ioaNames[0])) ||
                  ((ioaNames[1] != null) && !props.isCubicIOA(ioaNames[1])) ||
                  ((ioaNames[2] != null) && !props.isCubicIOA(ioaNames[2])) ||
                  ((ioaNames[3] != null) && !props.isCubicIOA(ioaNames[3])) ) &&
              
                 (((ioaNames[0] != null) && !props.isEMBIOA(ioaNames[0])) ||
                  ((ioaNames[1] != null) && !props.isEMBIOA(ioaNames[1])) ||
                  ((ioaNames[2] != null) && !props.isEMBIOA(ioaNames[2])) ||
                  ((ioaNames[3] != null) && !props.isEMBIOA(ioaNames[3])) ) 
                   
               )
            {
               // Reached only when no single type, whether cadet, SQUIB, Knorr, cubic or EMB,
               // covers all present controllers. Two cadet controllers and one SQUIB trigger it,
               // while four cadet controllers or four empty groups do not. One error is added per
               // mixed tower.
               String msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.SameTypeControllersIn5887", new Object[]{tower.getUserDefinedName()});
               exceptions.add(new ConfigException(ConfigException.ERROR, msg));
               
               // Now determine if we have 2 iSeries partitions with non-cadet IOAs in use.
               PCICard lastIOASeen = null;
               // lastIOASeen holds only the first iSeries IOA. Repeats of that same card object
               // are skipped, and each further distinct iSeries IOA adds one error, so three give
               // two errors.
               for (int j=0; j< numControllers; j++)
               {
                  PCICard currentIOASeen = ioas[j];
                  // Partitions are not compared: two distinct IOAs owned by the same iSeries
                  // partition also trigger the error.
                  if (currentIOASeen != null && currentIOASeen != lastIOASeen)
                  {
                     // The partition returned here is used without a null test.
                     Partition part = currentIOASeen.getPartition(config);
                     if (part.isiSeriesAny())
                     {
                        // It is an iSeries partition.
                        if (lastIOASeen == null)
                        {
                           // First one seen, store it for later reference.
                           lastIOASeen = currentIOASeen;
                        }
                        else
                        {
                           // Second one seen, report an error to stop the user
                           // from building this supposed to be allowed config.
                           // This code assumes MODE1, instead of MODE2, meaning
                           // iSeries partitions must be running in MODE1, but
                           // there is no way to exactly determine which mode
                           // is in use.
                           msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.iSeriesOn5887IsMode1", new Object[]{tower.getUserDefinedName()});

                           exceptions.add(new ConfigException(ConfigException.ERROR, msg));
                        }
                     }
                  }
               }
            }
         }
      }
   }

}

package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.CDROM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tape;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_pHVx;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Checks that every partition can reach a CD/DVD and a tape device, through a part in its own
 * slots, an unassigned controller or a virtual adapter. All findings go out in one
 * ConfigException, thrown only if there is at least one message.
 */
public class Validater_System_Partition_CD_Tape_Requirements extends Validater
{
   /**
    * The properties come from the shared getProperties() instance. Every part-number test in this
    * class reads them.
    */
   private LPARConfigProperties   _props = LPARConfigProperties.getProperties();
   public static final String     COPYRIGHT = "(C)Copyright IBM Corp. 2008";

   /**
    * Constructor.
    */
   Validater_System_Partition_CD_Tape_Requirements()
   {
   }

   /* (non-Javadoc)
    * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
    */
   public void validate (LPARConfig config)
   throws ConfigException
   {
      int   maxPartitions = config.getNumPartitions();
      List  partitions = config.getPartitions();
      // The arrays are sized by getNumPartitions() and indexed by partition number, but the loop
      // below indexes them by position in getPartitions(), so the two must agree. With zero
      // partitions every array is empty and no flag is ever read.
      SatisfyObject satisfyObject = new SatisfyObject (new boolean[maxPartitions],
                                                       new boolean[maxPartitions],
                                                       new boolean[maxPartitions],
                                                       new boolean[maxPartitions]);

      List  unassignedParts = new ArrayList();
      Iterator it = config.getAllParts().iterator();

      // First, check each part to see if it satisfies the CD or Tape requirement for
      // the partition that it's assigned to (or partition "-1" or "-3" if it's unassigned)...
      while (it.hasNext())
      {
         Part  part = (Part) it.next();
         // A part in a drive bay of a DriveBayGroup is counted for the partition of the group's
         // supporting IOA, not for its own slot. If the group has no IOA, the slot's own partition
         // is kept.
         int   partition = part.getContainingSlot().getActualPartition();

         PartSlot containingSlot = part.getContainingSlot();

         // ... if we're dealing with a part that's assigned to a direct drive slot group,
         // we treat it differently...
         if (containingSlot instanceof DriveBay)
         {
            SlotGroup slotGroup = ((DriveBay)containingSlot).getSlotGroup();
            if (slotGroup instanceof DriveBayGroup)
            {
               Part ioaPart = slotGroup.getSupportingIOA();
               if (ioaPart != null)
                  partition = ioaPart.getContainingSlot().getActualPartition();
            }
         }

         // Parts in partition -4 are only collected here and are checked by the unassigned passes
         // after every assigned part has been seen.
         if (partition == -4)
         {
            unassignedParts.add(part);
            continue;
         }

         checkCDRequirements(config, part, partition, satisfyObject);
         checkTapeRequirements(config, part, partition, satisfyObject);
      }

      //////////////////////////////////////////////////////////////////////////////
      // If we have any unassigned parts, check those.
      if (unassignedParts.size() != 0)
      {
         HashMap  childLists = new HashMap();
         int   loc;
         boolean   areAllReqMet = true;

         // First check for CD...
         for (loc = 0; loc < satisfyObject.cdSatisfied.length; loc++)
            if (satisfyObject.cdSatisfied[loc] == false)
            {
               areAllReqMet = false;
               break;
            }
         if (areAllReqMet == false)
            checkUnassignedPartsSatisfyCDRequirements(config, unassignedParts, childLists, satisfyObject);

         // Next check for Tape...
         areAllReqMet = true;
         // The tape pass runs only if some partition still lacks tape.
         for (loc = 0; loc < satisfyObject.tapeSatisfied.length; loc++)
            if (satisfyObject.tapeSatisfied[loc] == false) {
               areAllReqMet = false;
               break;
            }
         if (areAllReqMet == false)
            checkUnassignedPartsSatisfyTapeRequirements(config, unassignedParts, childLists, satisfyObject);

      }
      
      // This has to come after both physical passes: checkForVirtualCDAndTape reads the cd and
      // tape flags they set.
      ArrayList exceptions = new ArrayList();
      int index = 0;
      for(final Iterator itr = partitions.iterator(); itr.hasNext();index++)
      {
         Partition partition = (Partition)itr.next();
         if(partition.isVirtualIOServer())
         {
             // VIOS and Linux partitions count as satisfied whatever parts they hold. With both
             // flags true, checkForVirtualCDAndTape also skips every message branch that needs a
             // missing CD or tape.
             satisfyObject.tapeSatisfied[index] = true;
             satisfyObject.cdSatisfied[index] = true;
         }
         else if (partition.isLinux())
         {
        	 satisfyObject.tapeSatisfied[index] = true;
             satisfyObject.cdSatisfied[index] = true;
         }
         
         // Both virtual flags are cleared so that only checkForVirtualCDAndTape can set them.
         satisfyObject.virtualSatisfied[index] = false;
         satisfyObject.virtualSatisfiedVios[index] = false;
         checkForVirtualCDAndTape(config, index, exceptions, satisfyObject);
         
      }
      
      // Requirement messages come first, then the virtual adapter messages gathered above.
      List  messages = generateMessages(config, partitions, satisfyObject);
      messages.addAll(exceptions);
      if (messages.size() > 0)
         throw new ConfigException (messages);
   }

   private void checkCDRequirements (LPARConfig config, Part part, int partition, SatisfyObject satisfyObject)
   {
      Partition   part1 = config.getPartition(partition);
      String   partName = part.getName();
      
      /////////////////////////////////////////////////////////////////////////////////////////////
      // If we're dealing with an assigned partition (i.e., partition >= 0)...
      if (partition >= 0  &&  satisfyObject.cdSatisfied[partition] == false)
      {
         // First, check for a hard CD/DVD device in the tower...
         if (part instanceof CDROM)
         {
            satisfyObject.cdSatisfied[partition] = true;
            return;
         }
         // Parts listed as satisfying CD/DVD requirements count directly...
         else if (_props.isSatisfyCdDvdRequirements(part.getName()))
         {
            satisfyObject.cdSatisfied[partition] = true;
            return;
         }
         else if (_props.isNotSatisfyCdDvdRequirements(part.getName()) && satisfyObject.cdSatisfied[partition] == false)
        	 satisfyObject.cdSatisfied[partition] = false;
        
         // If partition is an i5/OS partition, look for an ISeries CD/DVD controller...
         else if (part1.isiSeries())
         {
            if (part instanceof PCICard  &&
                _props.isISeriesCDDVDController(partName)  &&
                (((PCICard)part).hasFreeConnector() || _props.isIOAExtMAG(partName)) &&
                canWorkAsCDorTapeIOA(config, part))
               satisfyObject.cdSatisfied[partition] = true;
         }
         // If partition is an AIX partition...
         // or a VIOS partition
         else if (part1.isAixPartition() || part1.isVirtualIOServer())
         {
            if (part instanceof PCICard  &&
                _props.isCDDVDCtrlOnISeriesSystem(partName)  &&
                ((PCICard)part).hasFreeConnector())
               satisfyObject.cdSatisfied[partition] = true;
         }            
      }
      /////////////////////////////////////////////////////////////////////////////////////////////
      // ... but if we're dealing with an unassigned iSeries system controller...
      else if (partition == -3)
      {
         if (part instanceof CDROM)
            updateAll(config, satisfyObject.cdSatisfied, partition, part);
         else if (part instanceof PCICard  &&
                  _props.isCDDVDCtrlOnISeriesSystem(partName)  &&
                  ((PCICard)part).hasFreeConnector())
            updateAll(config, satisfyObject.cdSatisfied, partition, part);
      }
      /////////////////////////////////////////////////////////////////////////////////////////////
      // ... but if we're dealing with an unassigned iSeries controller...
      else if (partition == -1)
      {
         if (part instanceof CDROM)
            updateAll(config, satisfyObject.cdSatisfied, partition, part);
         else if (part instanceof PCICard  &&
                  _props.isISeriesCDDVDController(part.getName())  &&
                  canWorkAsCDorTapeIOA(config, part)  &&
                  ((PCICard)part).hasFreeConnector())
            updateAll(config, satisfyObject.cdSatisfied, partition, part);
      }
   }

   private void checkTapeRequirements (LPARConfig config, Part part, int partition, SatisfyObject satisfyObject)
   {
      Partition   part1 = config.getPartition(partition);
      String   partName = part.getName();

      /////////////////////////////////////////////////////////////////////////////////////////////
      // First check all of these part numbers and they should not be included for
      // satisfying tape and get it populated before satisfying it for default check
    	  
      if(partition >= 0 && _props.isNotSatisfyTapeRequirements(part.getName())
    			  && satisfyObject.tapeSatisfied[partition] == false){
    	  	   satisfyObject.tapeSatisfied[partition] = false;
    	  	   return;
      }
      /////////////////////////////////////////////////////////////////////////////////////////////
      // If we're dealing with an assigned partition...
      else if (partition >= 0 && satisfyObject.tapeSatisfied[partition] == false)
      {
         // First, check for a hard tape device in the tower...
         if (part instanceof Tape)
         {
            satisfyObject.tapeSatisfied[partition] = true;
            return; // ============================> EXIT METHOD!
         }
         else if (_props.isSatisfyInternalTypeRequirements(partName)) {
        	 satisfyObject.tapeSatisfied[partition] = true;
        	 return; // ============================> EXIT METHOD!
         }
         // If partition is an i5/OS partition, look for an ISeries tape controller...
         else if (part1.isiSeries())
         {
            if (part instanceof PCICard && _props.isIOAMagneticMedia(partName)) {
               // A fibre channel or external magnetic IOA also has to pass canWorkAsCDorTapeIOA.
               // Any other magnetic media card only needs a free connector.
               if (((PCICard)part).isIOAFiberChannel(partName) || _props.isIOAExtMAG(partName)) {
            	   if (canWorkAsCDorTapeIOA(config, part))
            		   satisfyObject.tapeSatisfied[partition] = true;
               } else if (part instanceof PCICard && ((PCICard)part).hasFreeConnector()) {
            	   satisfyObject.tapeSatisfied[partition] = true;
               }
            }            
         }
         // If partition is an AIX partition...
         // or a VIOS partition
         else if (part1.isAixPartition() || part1.isVirtualIOServer())
         {
        	// A part named "1103" counts for AIX and VIOS without the connector or fibre checks.
        	if(part.getName().equals("1103")) {
        		satisfyObject.tapeSatisfied[partition] = true;
        	} else if (_props.isExternalUnixMediaIOA(part.getName()) || _props.isAIXTapeOnISeriesSystem(partName)) {
	            // A fibre channel part counts at once. Otherwise a PCICard needs a free connector.
	            // A non-PCICard that is not fibre channel never counts.
	            if ((part instanceof PCICard  &&  ((PCICard)part).isIOAFiberChannel(partName)) ||
	            		(!(part instanceof PCICard) && _props.isIOAFiberChannel(partName))) {
	            	satisfyObject.tapeSatisfied[partition] = true;
	            }
	            else if (part instanceof PCICard  &&
	                  ((PCICard)part).hasFreeConnector())
	            	satisfyObject.tapeSatisfied[partition] = true;
        	}
         }            
      }
      /////////////////////////////////////////////////////////////////////////////////////////////
      // ... but if we're dealing with an unassigned iSeries system controller...
      else if (partition == -3)
      {
         if (part instanceof Tape) 
            	updateAll(config, satisfyObject.tapeSatisfied, partition, part);
         else if (_props.isExternalUnixMediaIOA(partName) || _props.isAIXTapeOnISeriesSystem(partName)) {
        	 if ((part instanceof PCICard  &&  ((PCICard)part).isIOAFiberChannel(partName)) ||
         		(!(part instanceof PCICard) && _props.isIOAFiberChannel(partName)))
         		updateAll(config, satisfyObject.tapeSatisfied, partition, part);
            else if (part instanceof PCICard  &&
                  ((PCICard)part).hasFreeConnector())
            	updateAll(config, satisfyObject.tapeSatisfied, partition, part);
         }            
      }
      /////////////////////////////////////////////////////////////////////////////////////////////
      // ... but if we're dealing with an unassigned iSeries controller...
      else if (partition == -1)
      {
         if (part instanceof Tape) 
        	 updateAll(config, satisfyObject.tapeSatisfied, partition, part);
         else if (_props.isIOAMagneticMedia(partName) && canWorkAsCDorTapeIOA(config, part)) {
        	 if ((part instanceof PCICard  &&  ((PCICard)part).isIOAFiberChannel(partName)) ||
        		(!(part instanceof PCICard) && _props.isIOAFiberChannel(partName)))
        		updateAll(config, satisfyObject.tapeSatisfied, partition, part);
            else if (part instanceof PCICard  &&
                  ((PCICard)part).hasFreeConnector())
            	updateAll(config, satisfyObject.tapeSatisfied, partition, part);
         }            
      }
   }
   /**
    * Returns false for part 5749 on Squadrons systems, where it cannot serve
    * as a CD or tape IOA.
    */
   private boolean canWorkAsCDorTapeIOA (LPARConfig config, Part part)
   {
      // Only part 5749 on a Squadrons system tower is refused. Every other part passes.
      if (part.getName().equals("5749") &&
          config.getProperties().isSquadronsSystem(config.getSystemTowerName()))
      {
         return false;
      }

      return true;
   }

   /**
    * Marks the partitions whose CD/DVD requirement is met by an unassigned controller.
    */
   private void checkUnassignedPartsSatisfyCDRequirements (LPARConfig config,
                                                            List unassignedParts,
                                                            HashMap childLists,
                                                            SatisfyObject satisfyObject)
   {
      int   maxPartitions = config.getNumPartitions();

      for (Iterator it = unassignedParts.iterator(); it.hasNext();)
      {
         Part  part = (Part)it.next();

         boolean  containsCDDVD;  // true if part or any of its children is a CDDVD drive

         // Only PCICards can satisfy a requirement from the unassigned pool. Any other unassigned
         // part is ignored.
         if (part instanceof PCICard  &&  canWorkAsCDorTapeIOA(config, part))
         {
            List  childParts = (List)childLists.get(part);
            // The flattened controllee list is built when no entry is found for the part.
            if (childParts == null)
            {
               childParts = Part.flattenControlleePartList(part.getRecursiveControlleePartList());
               childLists.put(part.getContainingSlot(), childParts);
            }

            //////////////////////////////////
            // Is this part a disk controller?...
            if (containsDisk(childParts))
               continue;
            //... if not, we'll assume this is a DVD controller...

            //////////////////////////////////
            // Does it contain a CDROM/DVD drive?
            containsCDDVD = containsCDDVD(childParts);

            //////////////////////////////////
            // If this controller has a free connector, or contains a CDDVD drive...
            if (((PCICard)part).hasFreeConnector()  ||
                containsCDDVD)
            {

               // Now, for each VPD partition version...
               for (int i = 0; i < maxPartitions; i++)
               {
                  // If this part is valid under the version but the system is configured to validate in IVM mode, don't count the part
                  // for this partition.
                  String version = config.getPartition(i).getVersion();
                  boolean specificIBMiExclusions = specificIBMiExclusions(config, part, version);
                  boolean specificAIXExclusions = specificAIXExclusions(config, part, version);

                  // If part is an iSeries CDDVD controller...
                  // -or- it has an EMB CDDVD controller, and the part is an EMB controller...
                  if ((_props.isISeriesCDDVDController(part.getName())  ||
                       (containsCDDVD  &&  _props.isEMBIOA(part.getName())  &&
                        _props.getSupportedOS400ReleasesForPart(part.getName()).length() != 0))  &&
                       !specificIBMiExclusions && !config.isValidationModeIVM())

                  {
                     satisfyObject.cdSatisfied[i] = true;

                  }

                  // If controller is an AIX CDDVD controller...
                  // -or- it has an EMB CDDVD controller, and the part is an EMB controller...
                  if ((_props.isCDDVDCtrlOnISeriesSystem(part.getName())  ||
                       (containsCDDVD  &&  _props.isEMBIOA(part.getName())  &&
                        _props.getSupportedAIXReleasesForPart(part.getName()).length() != 0))  &&
                       !specificAIXExclusions)
                  {
                     satisfyObject.cdSatisfied[i] = true;
                  }

                  // If the controller is both an iSeries and AIX CDDVD controller...
                  if (_props.isi5AndAIXSupportedCDController(part.getName()))
                  {
                     if (!specificIBMiExclusions && !config.isValidationModeIVM())
                        satisfyObject.cdSatisfied[i] = true;
                     if (!specificAIXExclusions)
                        satisfyObject.cdSatisfied[i] = true;
                  }
               }
            }
         }
      }
   }

   /**
    * Marks the partitions whose tape requirement is met by an unassigned controller.
    */
   private void checkUnassignedPartsSatisfyTapeRequirements (LPARConfig config,
                                                              List unassignedParts,
                                                              HashMap childLists,
                                                              SatisfyObject satisfyObject)
   {
      int      loc;
      int      maxPartitions = config.getNumPartitions();
      boolean  containsTape;  // true if part or any of its children is a tape drive

      for (Iterator it = unassignedParts.iterator(); it.hasNext();)
      {
         Part  part = (Part)it.next();

         // Parts with a disk beneath them are skipped, as in the CD pass.
         if (part instanceof PCICard  &&  canWorkAsCDorTapeIOA(config, part))
         {
            List  childParts = (List)childLists.get(part);
            if (childParts == null)
            {
               childParts = Part.flattenControlleePartList(part.getRecursiveControlleePartList());
               childLists.put(part.getContainingSlot(), childParts);
            }

            //////////////////////////////////
            // Is this part a disk controller?...
            if (containsDisk(childParts))
               continue;

            //////////////////////////////////
            // Does it contain a tape drive?
            containsTape = containsTape(childParts);

            //////////////////////////////////
            // Now, for each VPD partition version...
            for (loc = 0; loc < maxPartitions; loc++)
            {
               // Exclusions that apply to this part under the partition's version.
               String version = config.getPartition(loc).getVersion();
               boolean tapeAlreadySatisfied = satisfyObject.tapeSatisfied[loc];
               boolean specificIBMiExclusions = specificIBMiExclusions(config, part, version);
               boolean specificAIXExclusions = specificAIXExclusions(config, part, version);
               // If controller is an iSeries tape controller...
               if (!specificIBMiExclusions &&
            		  _props.isIOAMagneticMedia(part.getName()) &&
            		  (isFiberChannelOrHasFreeConnectorOrControlsTape(part,childParts)) ||
            		  (containsTape  &&  _props.isEMBIOA(part.getName()) &&
            		  _props.getSupportedOS400ReleasesForPart(part.getName()).length() != 0))
               {
            	   satisfyObject.tapeSatisfied[loc] = true;
               }

               // If controller is an AIX tape controller...
               if ((!specificAIXExclusions &&
            		   (_props.isExternalUnixMediaIOA(part.getName()) || _props.isAIXTapeOnISeriesSystem(part.getName())) &&
            		   isFiberChannelOrHasFreeConnectorOrControlsTape(part,childParts)) ||
            		   (containsTape  &&  _props.isEMBIOA(part.getName()) &&
            		   _props.getSupportedAIXReleasesForPart(part.getName()).length() != 0))
            		   
            	   satisfyObject.tapeSatisfied[loc] = true;

               // If the controller is both an iSeries and AIX tape controller...
               if (_props.isi5AndAIXSupportedTapeController(part.getName()) &&
            		   (isFiberChannelOrHasFreeConnectorOrControlsTape(part,childParts)))
               {
                  if (!specificIBMiExclusions)
                	  satisfyObject.tapeSatisfied[loc] = true;
                  if (!specificAIXExclusions)
                	  satisfyObject.tapeSatisfied[loc] = true;
               }            	   
                	   
               // In IVM mode, an unassigned controller never satisfies tape for OS/400 releases
               if (_props.isOS400SupportedRelease(version)  &&  config.isValidationModeIVM())
                  satisfyObject.tapeSatisfied[loc] = tapeAlreadySatisfied;
            }
         }
      }
   }

   /**
    * Checks for specific instances where i5/OS mode exclusions should be set for certain configurations
    */
   private boolean specificIBMiExclusions (LPARConfig config, Part part, String version)
   {
		Tower tower = part.getContainingTower();
		String osReleaseConditions = _props.getOS400SupportedReleases();
		String backplaneFC = part.getContainingTower().getBackplaneFeatureCode();

		// The version is matched as a substring of the supported release string. Any version not
		// found there excludes the part.
		if(!osReleaseConditions.contains(version)){
			return true;
		} else if ("8308".equals(backplaneFC) || "8341".equals(backplaneFC)) {
			return true;
		} else if (Tower_pHVx.eightDASDBackplaneFeatures.contains(backplaneFC)
				&& "V5R4M5".equals(version)) {
			return true;
		} else if (!_props.isPartSupportedForTower(config, tower, version, part)) {
			return true;
		} else if (part instanceof PCICard && ((PCICard) part).isPCICardCurrentlyPaired()) {
			// Paired IOAs are excluded
			return true;
		}
		return false;
	}

   /**
    * Checks for specific instances where AIX mode exclusions should be set for certain configurations
    */
   private boolean specificAIXExclusions (LPARConfig config, Part part, String version)
   {
      Tower tower = part.getContainingTower();

      if (!_props.getAIXSupportedReleases().contains(version))
         return true;
      if (!_props.isPartSupportedForTower(config, tower, version, part))
         return true;

      // A part in slot T12 of a 9406_570 system tower is excluded for AIX.
      boolean system9406 = (config.getSystemTowerName().equals("9406_570"));
      boolean T12 = part.getContainingSlot().getName().equals("T12");
      if (system9406 && T12)
         return true;

      return false;
   }

   private List generateMessages (LPARConfig config, List partitions, SatisfyObject satisfyObject)
   {
      List	messages = new ArrayList();
      int   partNum = 0;
      List	aixInfoCD = new ArrayList();
      List	aixInfoTape = new ArrayList();

      for (Iterator it = partitions.iterator(); it.hasNext(); partNum++)
      {
         Partition   part1 = (Partition)it.next();

         //////////////////////////////////////////////////////////////////////////////////////
         if (part1.isiSeriesAny())  // for iSeries partitions...
         {
            if (satisfyObject.cdSatisfied[partNum] == false)
            {
               String  msgKey = null;
               if (satisfyObject.virtualSatisfied[partNum] == false)
               {
            	   // Synergy and eClipz systems at V6R1M0, V6R1M1 or V7R1M0 get their own message
            	   if ((_props.isSynergySystem(config.getSystemTowerName()) ||
            			   _props.isISeriesEClipzSystem(config.getSystemTowerName())) &&
            			   (part1.getVersion().equals("V6R1M0") || part1.getVersion().equals("V6R1M1") ||
            			    part1.getVersion().equals("V7R1M0")))
                     msgKey = "Part.error.PartitionRequiredFeaturesRequiredCDROMV6R1M0";
                  else
                     msgKey = "Part.error.PartitionRequiredFeaturesRequiredCDROM";
               }
               if (msgKey != null)
                  messages.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(msgKey), new Object[]{part1.getDescription()})));
            }
            if (satisfyObject.tapeSatisfied[partNum] == false && satisfyObject.virtualSatisfiedVios[partNum] == false)
                messages.add(new ConfigException(ConfigException.WARNING,
                                                 MessageFormat.format (LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesRequiredInteralTape_TapeIOA"),
                                                               new Object[]{part1.getDescription()})));
         }

         //////////////////////////////////////////////////////////////////////////////////////
         else if  (_props.isISeriesSquadronsSystemOrLater(config.getSystemTowerName()) &&
					   (!(_props.isSynergySystem(config.getSystemTowerName())) || config.getSystemTowerName().equals("8233_E8B")))
         {
			int severity;
			if (satisfyObject.virtualSatisfied[partNum] == false && satisfyObject.cdSatisfied[partNum] == false)
			{
				// AIX_52 partitions get their own CD/DVD message.
				if(!part1.getVersion().equals("AIX_52"))
					messages.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesRequiredCDDVD"), new Object[]{part1.getDescription()})));
				else
					messages.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesRequiredCDDVDAIX52"), new Object[]{config.getPartition(partNum).getDescription()})));
			}
			if(satisfyObject.tapeSatisfied[partNum] == false){
				// A hosted partition gets a lower-severity message than
				// the error given otherwise.
				severity = ConfigException.ERROR;
				if (config.getPartition(partNum).isHosted())
					severity = ConfigException.WARNING;
				// On eClipz-or-later systems these AIX versions get only a severity-20
				// backup/restore message, and only when no VIOS virtual adapter covers them. The
				// plain tape message is not raised for them.
				if ((_props.isEClipzSystemOrLater(config.getSystemTowerName())) &&
						(config.getPartition(partNum).getVersion().equals("AIX_71") ||
								config.getPartition(partNum).getVersion().equals("AIX_61") ||
								config.getPartition(partNum).getVersion().equals("AIX_53")||
						config.getPartition(partNum).getVersion().equals("AIX_52")))
				{
					if (satisfyObject.virtualSatisfiedVios[partNum] == false)
					{
						messages.add(new ConfigException(ConfigException.WARNING,
						MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesRequiredInternalTapeBackupRestore"),
								config.getPartition(partNum).getDescription())));
					}
				} else
					messages.add(new ConfigException(severity, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesRequiredInternalTape"),
						new Object[]{config.getPartition(partNum).getDescription()})));
			}
		}

         //////////////////////////////////////////////////////////////////////////////////////
      	else if (_props.isSynergySystem(config.getSystemTowerName()))
         {
      		if (satisfyObject.cdSatisfied[partNum] == false && part1.isAixPartition())
            {
               if (satisfyObject.virtualSatisfied[partNum] == false)
                  aixInfoCD.add(config.getPartition(partNum).getDescription());
            }
            if (satisfyObject.tapeSatisfied[partNum] == false && part1.isAixPartition() && satisfyObject.virtualSatisfiedVios[partNum] == false)
               aixInfoTape.add(config.getPartition(partNum).getDescription());
         }
      }

      if (aixInfoTape.size() != 0)
         messages.add(new ConfigException(ConfigException.INFORMATION, MessageFormat.format (LPARValidaterErrorMessages.getErrorMessage("Partition.info.AIXMissingTape"), new Object[]{aixInfoTape})));
      if (aixInfoCD.size() != 0)
         messages.add(new ConfigException(ConfigException.INFORMATION, MessageFormat.format (LPARValidaterErrorMessages.getErrorMessage("Partition.info.AIXMissingCD"), new Object[]{aixInfoCD})));

      return messages;
   }

   /**
    * Returns true if any part or any controlled part in a list of parts
    * is (controlled by) a disk drive.
    */
   private boolean containsDisk (List parts)
   {
      for (Iterator it = parts.iterator(); it.hasNext();)
      {
         Part  part = (Part)it.next();
         if (part instanceof Disk)
            return true;  //=====================================> EXIT METHOD..
      }
      return false;
   }

   /**
    * Returns true if a list of flattened parts contains a CDDVD part.
    */
   private boolean containsCDDVD (List parts)
   {
      for (Iterator it = parts.iterator(); it.hasNext();)
      {
         Part  part = (Part)it.next();
         if (part instanceof CDROM)
         {
            return true;  //=====================================> EXIT METHOD..
         }
      }
      return false;
   }

   /**
    * Returns true if a list of flattened parts contains a tape part.
    */
   private boolean containsTape (List parts)
   {
      for (Iterator it = parts.iterator(); it.hasNext();)
      {
         Part  part = (Part)it.next();
         if (part instanceof Tape)
            return true;  //=====================================> EXIT METHOD..
      }
      return false;
   }

   
   /**
    * Returns true if the given part is either fibre channel, has a free connector
    * or controls a tape part.
    */
   private boolean isFiberChannelOrHasFreeConnectorOrControlsTape (Part part, List parts)
   {
	   boolean status = false;
	   String partNS = part.getName();
	   if ((part instanceof PCICard  &&  ((PCICard)part).isIOAFiberChannel(partNS) ||
      		(!(part instanceof PCICard) && LPARConfigProperties.getProperties().isIOAFiberChannel(partNS)) ||
      			partNS.equals("1103"))){
		   status = true;
	   }
	   if (part instanceof PCICard  &&
         ((PCICard)part).hasFreeConnector()){
		   status = true;
	   }
	   if (containsTape(parts))
		   status = true;
		   
	   return status;
   }
   
   /**
    * Marks every matching partition as satisfied for an unassigned system (-3)
    * or iSeries (-1) controller.
    */
   private void updateAll (LPARConfig config, boolean[] values, int partition, Part part)
   {
      // if it was marked earlier, let's not bother
       int  partLen = values.length;
      for (int i = 0; i < partLen; i++)
      {
         if (values[i] == false)
         {
            if (partition == -1)
            {
               Partition partition1 = config.getPartition(i);
               if (partition1.isiSeries())  // look for i5 partitions...
               {
                  if (specificIBMiExclusions(config, part, partition1.getVersion())==false)
                     values[i] = true;
               }
            }
            else if (partition == -3)
            {
               Partition partition1 = config.getPartition(i);
               if (partition1.isAixPartition() || partition1.isVirtualIOServer())
                  values[i] = true;
            }
         }
      }
   }
   
   /**
    * Returns false at once for a part not in partition -4. Otherwise it runs the unassigned CD
    * pass, then the tape pass, on fresh flags that hold only this part.
    */
   public boolean doesUnassignedPartSatisfyCDOrTapeRequirementForPartition(Part part, Partition partition) {
	   //assume that we are dealing with unassigned parts only
	   if (part.getContainingSlot().getActualPartition() != -4) return false;
	   // The flags are indexed by the partition's position in the config, not by its ID.
	   int partitionToLookFor = part.getContainingConfig().getPartitionNum(partition);
	   List unassignedParts = new ArrayList();
	   unassignedParts.add(part);
	   HashMap childLists = new HashMap();
	   
	   LPARConfig config = part.getContainingConfig();
	   int   maxPartitions = config.getNumPartitions();
	   
	   SatisfyObject satisfyObject = new SatisfyObject (new boolean[maxPartitions],
	                                                    new boolean[maxPartitions],
	                                                    new boolean[maxPartitions],
	                                                    new boolean[maxPartitions]);
	   checkUnassignedPartsSatisfyCDRequirements(config, unassignedParts, childLists, satisfyObject);
	   
	   do {
		   for (int i=0; i < maxPartitions; i++)
			   if (i == partitionToLookFor && satisfyObject.cdSatisfied[i])
				   return true;
		   checkUnassignedPartsSatisfyTapeRequirements(config,   unassignedParts, childLists, satisfyObject);
		   for (int i=0; i < maxPartitions; i++)
			   if (i == partitionToLookFor && satisfyObject.tapeSatisfied[i])
				   return true;
	   } while (false);
	   
	   return false;
   }

   /**
    * Holds four flags per partition, all false at start. cd and tape are filled from physical
    * parts, the two virtual flags from virtual adapters, and generateMessages reads all four.
    */
   private class SatisfyObject {
      public boolean[] cdSatisfied;
      public boolean[] tapeSatisfied;
      public boolean[] virtualSatisfied;
      public boolean[] virtualSatisfiedVios;
      
      SatisfyObject (boolean[] cdSatisfied, boolean[] tapeSatisfied, boolean[] virtualSatisfied, boolean[] virtualSatisfiedVios)
      {
         this.cdSatisfied = cdSatisfied;
         this.tapeSatisfied = tapeSatisfied;
         this.virtualSatisfied = virtualSatisfied;
         this.virtualSatisfiedVios = virtualSatisfiedVios;
      }
   }
   
   /**
    * Sets the virtual flags for one partition and adds info (0) or warning (20) messages about its
    * virtual SCSI or NPIV setup. It relies on the cd and tape flags already being final for this
    * partition.
    */
   private void checkForVirtualCDAndTape(LPARConfig config,int partition, List exceptions, SatisfyObject satisfyObject)
   {
	   Partition sourcePartition = config.getPartition(partition);
	   VirtualSlotGroup vSlotGroup = sourcePartition.getVirtualSlotGroup();
	   // if this is a Linux partition, a pSeries Squadrons or eClipz system, or there is no virtual slot group, just return
	   if (sourcePartition.isLinux() || config.isPSeriesSquadronsSystem()
			   || config.getProperties().isPSeriesEClipzSystem(config.getSystemTowerName())
			   || vSlotGroup == null )
		   return;
	   VirtualDisk[] virtualDisks = vSlotGroup.getClientDisk();
	   sourcePartition.getDiskDrives();
	   // A null virtual disk array ends the check. An empty one, or one whose first entry is null,
	   // goes to the virtual fibre branch at the end.
	   if(virtualDisks == null)
		   return;
	   if(virtualDisks.length != 0 && virtualDisks[0] != null)
	   {
		   Partition peerPartition = null;
		   // The peer partition is taken from the first virtual disk only.
		   peerPartition = config.getPartition(virtualDisks[0].getPeerPartitionIndex());
		   if (peerPartition.isV6R1OrLater())
		   {
			   // A V6R1-or-later peer satisfies CD virtually only for a V6R1-or-later or AIX
			   // 5.3-or-later client.
			   if (peerPartition.isV6R1OrLater() && (sourcePartition.isV6R1OrLater() || sourcePartition.isAIX53OrLater()))
				   satisfyObject.virtualSatisfied[partition] = true;

			   if ((!satisfyObject.cdSatisfied[partition] && satisfyObject.virtualSatisfied[partition])
					   || ((!satisfyObject.cdSatisfied[partition] || !satisfyObject.tapeSatisfied[partition] ) && satisfyObject.virtualSatisfied[partition] && config.isValidationModeIVM() ) )
			   {
				   // A client with physical disk drives and fewer than two virtual disks gets an
				   // info message.
				   if (sourcePartition.getDiskDrives() != null && sourcePartition.getDiskDrives().length != 0)
				   {
					   if (virtualDisks.length < 2)
						   exceptions.add(new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirements"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()})));
				   }
				   //if this partition has no disk drives, one virtual disk gives a warning,
				   //zero or two give an info
				   else if (sourcePartition.getDiskDrives() == null)
				   {
					   if (virtualDisks.length < 1)
						   exceptions.add(new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirements"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()})));

					   if (virtualDisks.length == 1)
						   exceptions.add(new ConfigException(ConfigException.WARNING, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirements"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()})));

					   if (virtualDisks.length == 2)
						   exceptions.add(new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirements"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()})));
				   }
				   //If this client has 3 or more vdisks then there's not much we can do so we just throw an info
				   if (virtualDisks.length >= 3)
					   exceptions.add(new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirements"),
								new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()})));
			   }
		   }
		   else if (peerPartition.isVirtualIOServer())
		   {
			   ConfigException exc = null;
			   boolean isNPIVUsed = false;
			   VirtualFibre[] virtualFibre = vSlotGroup.getClientFibre();
			   if (!(virtualFibre.length == 0 || virtualFibre[0] == null || virtualFibre[0] == null))
			   {
				   // Any first virtual fibre entry marks NPIV as used, which switches the messages
				   // below to their NPIV variants.
				   isNPIVUsed = true;
				   // A V6R1 or later, or AIX 5.3 or later, client is satisfied by its virtual fibre
				   if (sourcePartition.isV6R1OrLater() || sourcePartition.isAIX53OrLater())
					   satisfyObject.virtualSatisfiedVios[partition] = true;
				   //If the client is a Linux partition it can have a virtual fiber or a virtual Disk..
				   // therefore we need to mark this partition as virtual satified by setting both fields on satisfyObject
				   if (sourcePartition.isLinux()) {
					   satisfyObject.virtualSatisfiedVios[partition] = true;
					   satisfyObject.virtualSatisfied[partition] = true;
				   }
			   }
			   // For this client to be satisfied by vios its VIOS has to be set correctly
			   if (peerPartition.isVirtualIOServer() && (sourcePartition.isV6R1OrLater() || sourcePartition.isAIX53OrLater()))
			   {
				   satisfyObject.virtualSatisfied[partition] = true;	
				   satisfyObject.virtualSatisfiedVios[partition] = true;
			   }
			   //If this client partition does not have cd or tape and is set to be satisfied with a virtual capability
			   // then check to see if it has enough total disks to meet the requirements.
			   if ((!satisfyObject.cdSatisfied[partition] && !satisfyObject.tapeSatisfied[partition] && satisfyObject.virtualSatisfied[partition]) 
					   || ((!satisfyObject.cdSatisfied[partition] || !satisfyObject.tapeSatisfied[partition] ) && satisfyObject.virtualSatisfied[partition] && config.isValidationModeIVM() ) )
			   {
				   // Fibre and disk counts are added. For example, 1 fibre plus 2 disks gives 3,
				   // which yields only the NPIV info, and the method returns before the disk-count
				   // messages.
				   if (virtualFibre.length + virtualDisks.length >= 3)
				   {
					   exceptions.add(new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirementsViosAndNPIV"),
								new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()})));
					   return;
				   }
				   if (sourcePartition.getDiskDrives() != null && sourcePartition.getDiskDrives().length != 0)
				   {
					   if (virtualDisks.length < 2)
					   {
						   if (!isNPIVUsed)
							   exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirementsVios"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   else
							   exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirementsViosAndNPIV"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   exceptions.add(exc);
					   }
				   }
				   //if this partition has no disk drives, zero virtual disks give an info
				   //and one or two give a warning
				   else if (sourcePartition.getDiskDrives() == null)
				   {
					   if (virtualDisks.length < 1)
					   {
						   if (!isNPIVUsed)
							   exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirementsVios"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   else
							   exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirementsViosAndNPIV"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   exceptions.add(exc);
					   }

					   if (virtualDisks.length == 1)
					   {
						   if (!isNPIVUsed)
							   exc = new ConfigException(ConfigException.WARNING, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.warning.VirtualSCSIrequirementsVios"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   else
							   exc = new ConfigException(ConfigException.WARNING, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.warning.VirtualSCSIrequirementsViosAndNPIV"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   exceptions.add(exc);
					   }

					   if (virtualDisks.length == 2)
					   {
						   if (!isNPIVUsed)
							   exc = new ConfigException(ConfigException.WARNING, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.warning.VirtualSCSIrequirementsVios"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   else
							   exc = new ConfigException(ConfigException.WARNING, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.warning.VirtualSCSIrequirementsViosAndNPIV"),
										new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						   exceptions.add(exc);
					   }
				   }
				   //If this client has 3 or more vdisks then there's not much we can do so we just throw an info
				   if (virtualDisks.length >= 3)
				   {
					   if (!isNPIVUsed)
						   exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirementsVios"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
					   else
						   exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualSCSIrequirementsViosAndNPIV"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
					   exceptions.add(exc);
				   }
			   }
		   }
	   } else {
		   VirtualFibre[] virtualFibre = vSlotGroup.getClientFibre();
		   // With no virtual disks, a missing or null first virtual fibre ends the check.
		   if (virtualFibre.length == 0 || virtualFibre[0] == null)
			   return;
		   VirtualFibre peerFibre = virtualFibre[0];
		   Partition peerPartition = config.getPartition(peerFibre.getPeerPartitionIndex());
		   if(peerFibre != null)
		   {
				// A V6R1 or later, or AIX 5.3 or later, client is satisfied by its virtual fibre
				if (sourcePartition.isV6R1OrLater() || sourcePartition.isAIX53OrLater())
				{
					satisfyObject.virtualSatisfiedVios[partition] = true;

					ConfigException exc = null;
					if ((!satisfyObject.cdSatisfied[partition] && satisfyObject.virtualSatisfied[partition])
							|| (!satisfyObject.cdSatisfied[partition] || !satisfyObject.tapeSatisfied[partition] ) && satisfyObject.virtualSatisfied[partition])
					{
						// Two or more virtual fibre adapters give the plain NPIV info. Fewer give
						// the Ext variant.
						if (virtualFibre.length >= 2 )
							exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualNPIVrequirements"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						else
							exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualNPIVrequirementsExt"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						exceptions.add(exc);
					} else if (!satisfyObject.tapeSatisfied[partition])
					{
						if (virtualFibre.length >= 2 )
							exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualNPIVrequirements"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						else
							exc = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.information.VirtualNPIVrequirementsExt"),
									new Object[]{sourcePartition.getDescription(), peerPartition.getDescription()}));
						exceptions.add(exc);
					}
				}
				if (sourcePartition.isLinux())
				{
					satisfyObject.virtualSatisfiedVios[partition] = true;
					satisfyObject.virtualSatisfied[partition] = true;
				}
		   }
	   }
   }
}

/*
 * Checks console adapters for each partition where isiSeriesAny holds and isiSeriesSwitchable does
 * not. Per partition, validate(config, i) loads the card-to-slot rules for the first I/O tower
 * from properties, then runs four checks in order. These cover chosen consoles against the
 * configuration's valid lists, placement rules that differ between squadrons-or-later and older
 * systems, the adapter count that decides the alternate-console requirement, and primary and
 * alternate in the same slot. Every check appends to one shared vector, which is thrown as a
 * single exception or a bundle. validate(config) repeats this for all partitions and opens up each
 * bundle into one flat list.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Console;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Validates the console part/card requirements of each partition.
 */

public class Validater_Partition_ConsoleCheck extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	/**
	 * Used by secondaryIOA and loadConsoleCardsForSystem for property lookups.
	 */
	LPARConfigProperties prop = LPARConfigProperties.getProperties();

	Validater_Partition_ConsoleCheck() {
	}
	
	/**
	 * Adds an error for each primary or alternate console of the partition
	 * whose IOA is not among the valid consoles for that partition.
	 */
	private void validateConsolePart( LPARConfig config, Partition tmpPartition, 
          Vector<ConfigException> exceptions, List<ConsoleSlotPairing> currentConsoleCardsForSlots) {

		Console tmpConsole = tmpPartition.getPrimaryConsole();

		if ((tmpConsole != null) && tmpConsole.getIOA() != null) {
			List validPrimaryConsolesForPartition = config.getValidPrimaryConsolesForPartition(tmpPartition);

			Iterator iter1 = validPrimaryConsolesForPartition.iterator();

			boolean foundPart = false;
			// Stops at the first valid console whose IOA matches by equalsInSameSlot. An empty
			// valid list therefore always yields the error.
			while (iter1.hasNext() && !foundPart) {
				Console tmpPartitionConsole = (Console) iter1.next();
				if (tmpConsole.getIOA().equalsInSameSlot(tmpPartitionConsole.getIOA())){
				  foundPart = true;
				}
			}

			if (!foundPart) {
				PartSlot containingSlot = tmpConsole.getIOA().getContainingSlot();
				Backplane containingBackplane = containingSlot.getContainingBackplane();
				Tower containingTower = containingBackplane.getContainingTower();
				String realSlotName = containingTower.getRealSlotName(containingSlot.getName());

				// The message shows the part name, tower, backplane, physical slot and partition,
				// looked up from the IOA's slot upward.
				Object[] messageArgs = { tmpConsole.getIOA().getName(), containingTower.getUserDefinedName(),
				    containingBackplane.getName(), realSlotName, tmpPartition.getDescription() };

				exceptions.add(new ConfigException(
						new MessageFormat(LPARValidaterErrorMessages
								.getErrorMessage("Partition.error.InvalidPrimaryConsolePart"))
								.format(messageArgs), ConfigException.TYPE_CONSOLE));
			}
		}

		tmpConsole = tmpPartition.getAlternateConsole();
		if (tmpConsole != null) {
			if (tmpConsole.getIOA() != null) {

				List validAlternateConsolesForPartition = config
						.getValidAlternateConsolesForPartition(tmpPartition);

				Iterator iter2 = validAlternateConsolesForPartition.iterator();
				boolean foundPart = false;
				while (iter2.hasNext() && !foundPart) {
					Console tmpPartitionConsole = (Console) iter2.next();
					Part tmpPart = tmpPartitionConsole.getIOA();
					if (tmpConsole.getIOA().equalsInSameSlot(tmpPart)) {
						foundPart = true;
					}
				}
				if (!foundPart) {
					PartSlot containingSlot = tmpConsole.getIOA().getContainingSlot();
					Backplane containingBackplane = containingSlot.getContainingBackplane();
					Tower containingTower = containingBackplane.getContainingTower();
					String realSlotName = containingTower.getRealSlotName(containingSlot.getName());

					Object[] messageArgs = {tmpConsole.getIOA().getName(), containingTower.getUserDefinedName(),
					    containingBackplane.getName(), realSlotName, tmpPartition.getDescription() };

					exceptions.add(new ConfigException(
							new MessageFormat(LPARValidaterErrorMessages
									.getErrorMessage("Partition.error.InvalidSecondaryConsolePart"))
									.format(messageArgs), ConfigException.TYPE_CONSOLE));
				}
			}
		}
	}
	
	/**
	 * Applies only when console validation is on and the system is squadrons or later. A missing
	 * primary console is an error. Placement is checked only when there is exactly one partition
	 * and the console IOA sits in the first I/O tower.
	 */
	public void validateSquadronsAndLaterConsoleRequirements(LPARConfig config, int partitionNum,
    	Vector<ConfigException> exceptions, List<ConsoleSlotPairing> currentConsoleCardsForSlots) throws ConfigException{

		Partition tmpPartition = config.getPartition(partitionNum);

		Console primaryConsole = tmpPartition.getPrimaryConsole();
		if(config.isConsoleValidationOn() && (config.isSquadronsOrLaterSystem())){
			if (primaryConsole == null) {
	  		    exceptions.add(new ConfigException(
			    	new MessageFormat(
			    		LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesPrimayPartitionConsoleIOA"))
			    		.format(new Object[] {tmpPartition.getDescription()}), ConfigException.TYPE_CONSOLE));
			}
			try{
				if ( primaryConsole != null && primaryConsole.getIOA() != null && config.getNumPartitions() == 1) {
				  // getSlotsAllowedForFeature returns an empty vector for a card with no rule, and
				  // the size test then skips the placement check. For a rule "F1[S1 S3]", an F1
				  // card in slot S2 of the first I/O tower is reported with slots S1 and S3.
				  Vector exchangeableSlots = (Vector)getSlotsAllowedForFeature(currentConsoleCardsForSlots, primaryConsole.getIOA().getName());
				  Tower firstIOTower = config.getFirstIOTower();
					if (exchangeableSlots != null
							&& exchangeableSlots.size() > 0
							&& !exchangeableSlots.contains(primaryConsole.getIOA().getContainingSlot().getName())
							&& primaryConsole.getIOA().getContainingTower() == firstIOTower) {
                  
						exceptions.add(new ConfigException(new MessageFormat(LPARValidaterErrorMessages
								.getErrorMessage("Part.error.PartitionRequiredFeaturesPrimayPlaceDedicatedIOA"))
								.format(new Object[] { tmpPartition.getDescription(), primaryConsole.getIOA().getName(),
										firstIOTower.mapSlotNameVector(exchangeableSlots, LPARConfig.usingInsulationLayer_) }),
								ConfigException.TYPE_CONSOLE));
					}
				}
			}catch(NullPointerException npe){
				npe.printStackTrace();
			}
		}
  }
	
	/**
	 * Applies only to systems that are not squadrons or later. The missing-console error depends
	 * on console validation being on, but the placement and alternate-console checks run
	 * regardless.
	 */
	public void validateLegacyConsoleRequirements(LPARConfig config, int partitionNum,
    	Vector<ConfigException> exceptions, List<ConsoleSlotPairing> currentConsoleCardsForSlots) throws ConfigException{

		Partition tmpPartition = config.getPartition(partitionNum);

		Console primaryConsole = tmpPartition.getPrimaryConsole();
		if(!config.isSquadronsOrLaterSystem()){
			if (primaryConsole == null && config.isConsoleValidationOn()) {
	  		    exceptions.add(new ConfigException(
			    	new MessageFormat(
			    		LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesPrimayPartitionConsoleIOA"))
			    		.format(new Object[] {tmpPartition.getDescription()}), ConfigException.TYPE_CONSOLE));
			}

			// Placement is checked only for the primary partition, in any tower. Here a card with
			// no rule gets an empty slot list, which contains no slot and so also yields the
			// error.
			if (primaryConsole != null && primaryConsole.getIOA() != null && tmpPartition.isPrimary()) {
      		  Vector exchangeableSlots = (Vector)getSlotsAllowedForFeature(currentConsoleCardsForSlots, primaryConsole.getIOA().getName());
				if (exchangeableSlots != null
						&& !exchangeableSlots.contains(primaryConsole.getIOA().getContainingSlot().getName())) {
					Tower firstIOTower = config.getFirstIOTower();
          
					exceptions.add(new ConfigException(new MessageFormat(LPARValidaterErrorMessages
							.getErrorMessage("Part.error.PartitionRequiredFeaturesPrimayPlaceDedicatedIOA"))
							.format(new Object[] { tmpPartition.getDescription(), primaryConsole.getIOA().getName(),
									firstIOTower.mapSlotNameVector(exchangeableSlots, LPARConfig.usingInsulationLayer_) }),
							ConfigException.TYPE_CONSOLE));
				}
			}

			// Levels from secondaryIOA: 0 adds nothing, 2 gives the "need" message, and 1 or 3
			// give the "want" message. The message lists the partition's valid console features as
			// text.
			int requirement = secondaryIOA(config, partitionNum);
			if (requirement != 0) {
				String partitionName = tmpPartition.getDescription();
				ConfigException ce = null;
				String validFeaturesString = config.getValidConsoleFeaturesForPartition(tmpPartition).toString();

				if (tmpPartition.isiSeriesAny()) {
					if (requirement == 3) {
						ce = new ConfigException(new MessageFormat(LPARValidaterErrorMessages
								.getErrorMessage("Part.error.PartitionRequiredFeaturesWantLANIOA")).format(new Object[] {
								partitionName, validFeaturesString }), ConfigException.TYPE_HARDWARE);
					} else if (requirement == 2) {
						ce = new ConfigException(new MessageFormat(LPARValidaterErrorMessages
								.getErrorMessage("Part.error.PartitionRequiredFeaturesNeedLANIOA")).format(new Object[] {
								partitionName, validFeaturesString }), ConfigException.TYPE_HARDWARE);
					} else if (requirement == 1) {
						ce = new ConfigException(new MessageFormat(LPARValidaterErrorMessages
								.getErrorMessage("Part.error.PartitionRequiredFeaturesWantLANIOA")).format(new Object[] {
								partitionName, validFeaturesString }), ConfigException.TYPE_HARDWARE);
					}
				}
				if (ce != null) {
					exceptions.add(ce);
				}
			}
		}
  	}

	/**
	 * Runs validate(obj, i) for every partition without stopping on failures, then flattens the
	 * results the same way as the single-partition path.
	 */
	@Override
	public void validate(LPARConfig obj) throws ConfigException {
    int numPartitions = obj.getNumPartitions();
    Vector extractedExceptions = new Vector();
    Vector topLevelExceptions = new Vector();
    
    for(int i = 0; i < numPartitions; i++){
      try{
        validate(obj,i);
      }catch(ConfigException e){
        topLevelExceptions.add(e);
      }
    }
    
    // A bundled exception contributes its members, so the final list has no nesting.
    for(int i = 0; i < topLevelExceptions.size(); i++){
      ConfigException tmpEx = (ConfigException)topLevelExceptions.get(i);
      Vector v = tmpEx.getExceptionList();
      if(v == null)
        extractedExceptions.add(tmpEx);
      else
        extractedExceptions.addAll(v);
    }
    
    if(extractedExceptions.size() > 0){
      ConfigException outEx = null;
      if (extractedExceptions.size() > 1){
        outEx = new ConfigException(extractedExceptions);
      }
      else{
        outEx = (ConfigException)extractedExceptions.elementAt(0);
      }
      
      throw outEx;
    }
	}
	
	/**
	 * This method validates that the primary console occupies a different slot from the alternate console
	 * @param config
	 * @param partitionNum
	 * @param exceptions
	 * @throws ConfigException
	 */
	public void validateSameConsoleForPrimaryAndSecondary(LPARConfig config, int partitionNum, Vector<ConfigException> exceptions) throws ConfigException{

		Partition tmpPartition = config.getPartition(partitionNum);

		Console primaryConsole = tmpPartition.getPrimaryConsole();
		Console alternateConsole = tmpPartition.getAlternateConsole();

		// All four objects must be non-null. The slot is shown through mapSlotName with the
		// insulation-layer flag, as in the other placement messages.
		if ((primaryConsole != null) && (alternateConsole != null) && primaryConsole.getIOA() != null
				&& alternateConsole.getIOA() != null
				&& primaryConsole.getIOA().equalsInSameSlot(alternateConsole.getIOA())) {
			Tower containingTower = primaryConsole.getIOA().getContainingTower();

			exceptions
					.add(new ConfigException(
							new MessageFormat(LPARValidaterErrorMessages
									.getErrorMessage("Part.error.PrimaryConsoleCannotBeSameAsSecondary")).format(new Object[] {
									tmpPartition.getDescription(), primaryConsole.getIOA().getName(),
									containingTower.mapSlotName(primaryConsole.getIOA().getContainingSlot().getName(), LPARConfig.usingInsulationLayer_) }),
							ConfigException.TYPE_CONSOLE));
		}
	}


	/**
	 * Runs all console checks for a non-switchable i5/OS partition.
	 */
	@Override
	public void validate(LPARConfig config, int partitionNum) throws ConfigException {

    Partition tmpPartition = config.getPartition(partitionNum);
    Vector exceptions = new Vector();
    
		// Switchable partitions, and partitions for which isiSeriesAny is false, skip every check
		// and throw nothing.
		if (tmpPartition.isiSeriesAny() && !tmpPartition.isiSeriesSwitchable()) {
      // The rules are loaded once here and shared by the checks below. Exceptions are appended in
      // call order, so messages follow it.
      List currentConsoleCardsForSlots = loadConsoleCardsForSystem(config, tmpPartition.getVersion()); // get slots and cards allowed for this partition
			validateConsolePart( config, tmpPartition, exceptions,  currentConsoleCardsForSlots);
			validateSquadronsAndLaterConsoleRequirements(config, partitionNum, exceptions,  currentConsoleCardsForSlots);
			validateLegacyConsoleRequirements(config, partitionNum, exceptions,  currentConsoleCardsForSlots);

			validateSameConsoleForPrimaryAndSecondary(config, partitionNum, exceptions);
		} 
		
		if (exceptions.size() > 0)
    {
      ConfigException outEx = null;
      if (exceptions.size() > 1)
      {
        outEx = new ConfigException(exceptions);
      }
      else
      {
        outEx = (ConfigException)exceptions.elementAt(0);
      }

      throw outEx;
    }
	}
  
	/**
	 * Returns the alternate-console level for the partition, starting from 2, "need to have". It
	 * counts the parts assigned to the partition in every non-INS slot group of every tower. Each
	 * part lands in its first matching category: console LAN/HSL list, LAN/HSL IOA list, "EETH",
	 * then console cards from the rules. Property names missing from the file default to "N/A".
	 */
	private int secondaryIOA(LPARConfig config, int partitionNum) {

		// requiredAlternateConsoleLevel
		// 0 = don't need to make anything, 1 = need to want, 2 = need to have, 3 = need to have more
		int requiredAlternateConsoleLevel = 2;
		int partitionNumToUse = partitionNum;
		String LANHSLConsoleParts = prop.getProperties("IOA_EXT_COMM_CON", "N/A");
		String LANHSLIOAs = prop.getProperties("IOA_EXT_COM", "N/A");
		int numberLANHSLConsoleAdapters = 0;
		int numberLANHSLIOAs = 0;
		int numberEthernetCards = 0;
		int numberConsoleCards = 0;
		Partition tmpPartition = config.getPartition(partitionNumToUse);
		List<String> consoleCards = getAllowedConsoleCardsForSystem(loadConsoleCardsForSystem(config, tmpPartition.getVersion()));
		for (int i = 0; i < config.getNumTowers(); i++) {
			Tower tmpTower = config.getTower(i);
			// Tested inside the tower loop, so a squadrons system with no primary console returns
			// 0 only when there is at least one tower.
			if ((tmpPartition.getPrimaryConsole() == null) && (config.isSquadronsSystem())) {
				return 0;
			}
			// Count the console-capable adapters assigned to this partition.
			for (int j = 0; j < tmpTower.getNumSlotGroups(); j++) {
				SlotGroup tmpSlotGroup = tmpTower.getSlotGroup(j);
				if (!(tmpSlotGroup instanceof INSSlotGroup )){
					for (int k = 0; k < tmpSlotGroup.getNumSlots(); k++) {
						PartSlot slot = tmpSlotGroup.getSlot(k);
						Part part = slot.getAssignedPart();
						// The slot's own assignment overrides its group's, via getPartition.
						if ((part != null) && (getPartition(slot, tmpSlotGroup) == partitionNumToUse)) {
							// A name counts only as a whole entry of the property text.
							if (prop.isInString(LANHSLConsoleParts, part.getName())) {
								numberLANHSLConsoleAdapters += 1;
							} else if (prop.isInString(LANHSLIOAs, part.getName())) {
								numberLANHSLIOAs += 1;
							} else if (part.getName().equals("EETH")) {
								numberEthernetCards++;
							} else if (consoleCards.contains(part.getName())) {
								numberConsoleCards++;
							}
						}
					}
				}
			}
		}

		// Examples: one console adapter or two LAN/HSL IOAs give 0. One IOA with no console card
		// and no Ethernet gives 1, and 0 otherwise. With no IOA, console cards give 0 if Ethernet
		// is present and 3 if not. Nothing counted at all leaves 2.
		if (numberLANHSLConsoleAdapters >= 1 || numberLANHSLIOAs >= 2) {
			requiredAlternateConsoleLevel = 0;
		} else if (numberLANHSLIOAs == 1) {
			if (numberConsoleCards == 0 && numberEthernetCards <= 0) {
				requiredAlternateConsoleLevel = 1;
			} else {
				requiredAlternateConsoleLevel = 0;
			}
		} else if (numberConsoleCards != 0 && numberLANHSLIOAs == 0) {
			if (numberEthernetCards > 0) {
				requiredAlternateConsoleLevel = 0;
			} else {
				// Needs header card or LHSL
				requiredAlternateConsoleLevel = 3;
			}
		}

		return requiredAlternateConsoleLevel;
	}

  /**
   * For a slot marked -99 in a group assigned to partition 3 the result is 3. A slot assigned to 5
   * gives 5 whatever its group says.
   */
  private int getPartition(PartSlot slot, SlotGroup currentSlotGroup) {
		int partition = currentSlotGroup.getAssignedPartition();
		int slotPart = slot.getSlotPartitionAssignment();
		// -99 means the slot uses its slot group's partition
		if (slotPart != -99) {
			partition = slotPart;
		}
		return partition;
	}

	/**
	 * On legacy systems with a known version it first tries the key "<first I/O tower
	 * name>_<version>". If that gives null or empty, it falls back to the tower name alone. Every
	 * card in an entry becomes its own pairing.
	 */
	List<ConsoleSlotPairing> loadConsoleCardsForSystem(LPARConfig config, String partitionVersion) {
    List currentConsoleCardsForSlots = new Vector();
    Vector slotToConsoleCards = null;
    if (config.isLegacySystem() && partitionVersion != null) {
      // See if there are version specific special case rules that need to apply.
      slotToConsoleCards = prop.getConsoleCardSlotsForTower(config.getFirstIOTower().getName() + "_" + partitionVersion);
    }
    if (slotToConsoleCards == null || slotToConsoleCards.isEmpty()) {
      // Just pick up name of tower to do lookup
      slotToConsoleCards = prop.getConsoleCardSlotsForTower(config.getFirstIOTower().getName());
    }
    // Each entry has the form "cards[slots]"
    for (Iterator cardToSlot = slotToConsoleCards.iterator(); cardToSlot.hasNext();) {
      String rawString = (String)cardToSlot.next();
      String cards = rawString.substring(0, rawString.indexOf("["));
      String slots = rawString.substring(rawString.indexOf("[") + 1,rawString.indexOf("]"));
      Vector slotList = prop.stringToVector( slots," ");
      Vector cardList = prop.stringToVector( cards," ");
      // For "F2 F1[S3 S1]" the slots sort to [S1, S3], and F1 and F2 each get a pairing that
      // shares this same list object.
      Collections.sort(slotList);
      Collections.sort(cardList);
      for (Iterator cardsIter = cardList.iterator(); cardsIter.hasNext();) {
        String selectedCardName = (String)cardsIter.next();
        ConsoleSlotPairing pairing = new ConsoleSlotPairing();
        pairing.feature = selectedCardName;
        pairing.allowedSlots = slotList;
        currentConsoleCardsForSlots.add(pairing);
      }
    }
    return currentConsoleCardsForSlots;
  }
  
	/**
	 * One card feature name with the slot names it may occupy, built by loadConsoleCardsForSystem.
	 */
	class ConsoleSlotPairing {
		String feature = null;
		List<String> allowedSlots = new Vector<>();
		
		void addAllowedSlot( String allowedSlot) {
			allowedSlots.add(allowedSlot);
		}

		boolean isSlotAllowed( String slotName) {
			return allowedSlots.contains(slotName);
		}
	}

  
	/**
	 * Collects every feature whose slot list contains the slot, sorted by name. Returns an empty
	 * list when none match.
	 */
	List<String> getFeaturesAllowedForSlot( List<ConsoleSlotPairing> currentConsoleCardsForSlot, String slotName) {
		List exchangeableFeatures = new Vector();
		for (Iterator iter = currentConsoleCardsForSlot.iterator(); iter.hasNext();) {
			ConsoleSlotPairing pair = (ConsoleSlotPairing)iter.next();
			if (pair.isSlotAllowed( slotName))
				exchangeableFeatures.add( pair.feature);
		}
    Collections.sort( exchangeableFeatures);
		return exchangeableFeatures;
	}
  
	/**
	 * Returns the slots of the first pairing for the feature, so a feature in several rule entries
	 * gets only the first entry's slots. It never returns null: an unknown feature gives a new
	 * empty vector.
	 */
	List<String> getSlotsAllowedForFeature( List<ConsoleSlotPairing> currentConsoleCardsForSlot, String featureName) {
		for (Iterator iter = currentConsoleCardsForSlot.iterator(); iter.hasNext();) {
			ConsoleSlotPairing pair = (ConsoleSlotPairing)iter.next();
			if (pair.feature.equals( featureName))
				return pair.allowedSlots;
		}
		return new Vector();
	}

	/**
	 * Union of all allowed slots with duplicates removed, sorted by name.
	 */
	List<String> getAllowedConsoleSlotsForSystem( List<ConsoleSlotPairing> currentConsoleCardsForSlots) {
		List exchangeableSlots = new Vector();
		for (Iterator iter = currentConsoleCardsForSlots.iterator(); iter.hasNext();) {
			ConsoleSlotPairing pair1 = (ConsoleSlotPairing)iter.next();
			for (Iterator iter2 = pair1.allowedSlots.iterator(); iter2.hasNext();) {
				String element = (String)iter2.next();
				if (!exchangeableSlots.contains(element))
					exchangeableSlots.add(element);
			}
		}
		
    Collections.sort(exchangeableSlots);
		return exchangeableSlots;
	}

	/**
	 * Every pairing's feature name, sorted. A card listed in several entries appears more than
	 * once, which does not affect the contains test in secondaryIOA.
	 */
	List<String> getAllowedConsoleCardsForSystem( List<ConsoleSlotPairing> currentConsoleCardsForSlots) {
		List exchangeableCards = new Vector();
		for (Iterator iter = currentConsoleCardsForSlots.iterator(); iter.hasNext();) {
			ConsoleSlotPairing pair1 = (ConsoleSlotPairing)iter.next();
      exchangeableCards.add( pair1.feature);
		}
		
    Collections.sort(exchangeableCards);
		return exchangeableCards;
	}
}

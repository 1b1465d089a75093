/*
 * Checks disk IOA pairing rules across all parts of the configuration and gathers errors and
 * informational messages, which are thrown together as one ConfigException. For each visible PCI
 * card, optionally limited to cards whose pairable IOA list contains a given name, it derives
 * flags from the card's 580X switch settings and from the drawers of the parts it controls. From
 * these flags it reports disallowed pairing, a missing required pair, a recommended pair, or a
 * partner in a different unit. Separately, a part in a tower named "5720" or "5724" whose
 * controlling card is paired produces at most one error per call.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.Constant;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_580X;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_5887;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

public class Validater_System_PairableIOACheck extends Validater {  

	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2008";

	/**
	 * Shared by both validate overloads; obtained from the static accessor when the instance is
	 * created.
	 */
	LPARConfigProperties props = LPARConfigProperties.getProperties();

	Validater_System_PairableIOACheck() {
	}

	/**
	 * A null drive bay card turns off the name filter, so every eligible card is checked.
	 */
	public void validate(LPARConfig lparConfig) throws ConfigException {
		validate(lparConfig, null);
	}

	/**
	 * When driveBayCard is non-null, the main checks cover only cards whose pairable IOA list
	 * contains it, and the tower check at the end covers only controlling cards with exactly that
	 * name.
	 */
	public void validate(LPARConfig lparConfig, String driveBayCard) throws ConfigException {

		Vector SysWideErrors = new Vector();

		List componentsList = lparConfig.getAllParts();

		// Set after the first media drawer error, so later parts in those towers do not repeat it
		// within one call.
		boolean oneMsgOnlyForTres = false;

		for (int ix = 0; ix < componentsList.size(); ++ix) {
			Part component = (Part) componentsList.get(ix);
			// Cards with no containing slot or a hidden slot are skipped; the messages below read
			// the slot name.
			if (component != null
					&& component instanceof PCICard
					&& component.getContainingSlot() != null
					&& !component.getContainingSlot().isHidden()
					&& (driveBayCard == null || props.getPairableIOAs(
							component.getName()).contains(driveBayCard))) {
				// These flags are reset for each card and drive the pairing decisions below.
				boolean ESASOrHRMirrored = false;
				boolean is580 = false;
				boolean TresEClipzPresent = false;
				boolean homeRunMode4 = false;

				//Does this card only allow its switch to be set along with the switch on its paired card
				if (component.getContainingTower() instanceof Tower_580X) {
					is580 = true;
					Tower_580X curTower_580X = (Tower_580X) component
							.getContainingTower();
					List possibleSettings = curTower_580X
							.getPossibleSwitchSettings((PCICard) component);
					// Only a card limited to switch setting 4, with neither 1 nor 2 possible, sets
					// the flag.
					if (possibleSettings.contains(Constant.SWITCHSETTING4)
							&& !possibleSettings.contains(Constant.SWITCHSETTING1)
							&& !possibleSettings
									.contains(Constant.SWITCHSETTING2)) {
						ESASOrHRMirrored = true;
					}
				}

				//Get recursive Parts attached to the current IO AS400 Generic Part being proccessed
				List eClpzOrTresDrawerSubParts = Part
						.flattenControlleePartList(component
								.getRecursiveControlleePartList());
				PCICard tresDrawerPart = null;
				// A flag is set if any controlled part lies in a matching drawer; later parts
				// never clear it.
				for (Part eClpzOrTresDrawerSubPart : (List<Part>) eClpzOrTresDrawerSubParts) {
					if ((props.isTres19Drawer(eClpzOrTresDrawerSubPart
							.getContainingTower().getName()))
							|| (props.isTres24Drawer(eClpzOrTresDrawerSubPart
									.getContainingTower().getName()))) {
						TresEClipzPresent = true;
						// This records the card being validated, not the subpart, so the unit
						// error below names that card.
						tresDrawerPart = (PCICard) component;
					} else if (props.isHomeRunDrawer(eClpzOrTresDrawerSubPart
							.getContainingTower().getName())) {
						// The cast requires every home run drawer tower to be a Tower_5887.
						if (((Tower_5887) eClpzOrTresDrawerSubPart
								.getContainingTower()).isMode4()) {
							homeRunMode4 = true;
						}
					}
				}

				//locate containing tower object
				Tower towerOfComponent = component.getContainingTower();

				//check properties to see whether this component can ever be paired with the likes of components (aka BARIOAs vs. EMBIOAs)
				if (((PCICard) component).getEitherPairedPCICard() != null
						&& !((PCICard) component).allowsPairing()
						&& !props.isEMBIOA(component.getName())) {
					//add an error if configuration was set up for this and needs to be removed.
					//(for BARIOAs only)
					String pairFar = MessageFormat
							.format(
									LPARValidaterErrorMessages
											.getErrorMessage("Part.error.DiskIOACanNotBePairedInConfiguration"),
									component.getName(), towerOfComponent
											.mapSlotBpName(component
													.getContainingSlot().getName(),
													lparConfig.usingInsulationLayer_),
									component.getContainingTower()
											.getUserDefinedName());
					// Raised for a paired card whose properties disallow pairing, unless it is an
					// EMBIOA. This check stands apart from the if/else chain below, so one card
					// can also get a second message.
					SysWideErrors.add(new ConfigException(ConfigException.ERROR,
							pairFar));
				}

				//Report no pairing for HRM
				if (((PCICard) component).getEitherPairedPCICard() != null
						&& (ESASOrHRMirrored && TresEClipzPresent || homeRunMode4)) {
					// Because && binds tighter than ||, this fires for a paired card that is
					// either mirrored-only in a 580X with a Tres drawer below it, or controls a
					// mode 4 home run drawer.
					String pairFar = MessageFormat
							.format(
									LPARValidaterErrorMessages
											.getErrorMessage("Part.error.DiskIOACanNotBePaired"),
									component.getName(), towerOfComponent
											.mapSlotBpName(component
													.getContainingSlot().getName(),
													lparConfig.usingInsulationLayer_),
									component.getContainingTower()
											.getUserDefinedName());
					SysWideErrors.add(new ConfigException(ConfigException.ERROR,
							pairFar));
				} else if (((PCICard) component).requiresPairing()) {
					//Make sure a pair is specified if one is needed
					if ((((PCICard) component).getPCICardPairedToThisPCICard() == null)
							&& ((PCICard) component).getPairedPCICard() == null) {
						// A required pair counts as present if the card points to a partner or
						// another card points to it.
						String pairFar = MessageFormat
								.format(
										LPARValidaterErrorMessages
												.getErrorMessage("Part.error.DiskIOARequiresPairedDiskIOA"),
										component.getName(), towerOfComponent
												.mapSlotBpName(component
														.getContainingSlot()
														.getName(),
														lparConfig.usingInsulationLayer_), component
												.getContainingTower()
												.getUserDefinedName(), props
												.getPairableIOAs(component.getName()));
						SysWideErrors.add(new ConfigException(ConfigException.ERROR,
								pairFar));
					}
					//Cards that can be paired need to give a recommendation to do so.
				} else if (((PCICard) component).allowsPairing()) {
					// Unpaired cards that allow pairing get an informational recommendation, which
					// is suppressed under the same flag conditions that forbid pairing above.
					if ((((PCICard) component).getPCICardPairedToThisPCICard() == null)
							&& ((PCICard) component).getPairedPCICard() == null) {
						//Cards in a mode 4 tower cannot be used (aka partial switches)
						if (!(ESASOrHRMirrored && TresEClipzPresent) && !homeRunMode4) {
							//An ESAS card in slot T1 gets its own message
							if (component.getName().equals("ESAS")
									&& component.getContainingSlot().getName()
											.equals("T1")) {
								// An ESAS card in slot T1 gets its own message key; other cards
								// get the general key with the same four arguments.
								String pairESAS = MessageFormat
										.format(
												LPARValidaterErrorMessages
														.getErrorMessage("Part.info.DiskIOACanBePairedESAS"),
												component.getName(),
												towerOfComponent
														.mapSlotBpName(component
																.getContainingSlot()
																.getName(),
																lparConfig.usingInsulationLayer_),
												component.getContainingTower()
														.getUserDefinedName(), props
														.getPairableIOAs(component.getName()));

								SysWideErrors.add(new ConfigException(
										ConfigException.INFORMATION,
										pairESAS));

							} else {
								String pairClose = MessageFormat
										.format(
												LPARValidaterErrorMessages
														.getErrorMessage("Part.info.DiskIOACanBePaired"),
												component
														.getName(),
												towerOfComponent
														.mapSlotBpName(component
																.getContainingSlot()
																.getName(),
																lparConfig.usingInsulationLayer_), component
														.getContainingTower()
														.getUserDefinedName(), props
														.getPairableIOAs(component
																.getName()));

								SysWideErrors.add(new ConfigException(
										ConfigException.INFORMATION, pairClose));
							}

						}
					}
				}

				// Fires when the card controls a Tres drawer and is currently paired, when it sits
				// in a 580X tower or its partner lies in a Tres drawer, and when the partner's
				// tower differs from its own.
				if (TresEClipzPresent && tresDrawerPart != null
						&& ((PCICard) component).isPCICardCurrentlyPaired()
						&& (is580 || props.isTres19Drawer(((PCICard) component)
								.getEitherPairedPCICard().getContainingTower().getName())
								|| props.isTres24Drawer(((PCICard) component)
										.getEitherPairedPCICard().getContainingTower().getName()))
						&& !(((PCICard) component).getContainingTower()
								.equals(((PCICard) component)
										.getEitherPairedPCICard()
										.getContainingTower()))) {

					//display errors if card is used in I/O Tower and not in the same drawer as component.
					Tower currentParentTower = tresDrawerPart.getContainingTower();
					String ioffsTresMessage = MessageFormat
							.format(
									LPARValidaterErrorMessages
											.getErrorMessage("Part.error.PairedFeatureMustBePairedWithCardInSameUnit"),
									tresDrawerPart.getName(), currentParentTower
											.mapSlotBpName(tresDrawerPart
													.getContainingSlot().getName(),
													lparConfig.usingInsulationLayer_),
									tresDrawerPart.getContainingTower()
											.getUserDefinedName());
					SysWideErrors.add(new ConfigException(ConfigException.ERROR,
							ioffsTresMessage));

				}
			}

			// Runs for every non-null part, not only the filtered PCI cards, and is keyed on the
			// name of the part's own tower.
			if (component != null
					&& ("5720".equals(component.getContainingTower().getName()) || "5724"
							.equals(component.getContainingTower().getName()))
					&& !oneMsgOnlyForTres) {
				Part theCard = component.getControllingPart();
				// The cast requires the controlling part to be a PCICard. With a filter, only a
				// controller whose name equals driveBayCard qualifies.
				if (theCard != null
						&& ((PCICard) theCard).getEitherPairedPCICard() != null
						&& (driveBayCard == null || (driveBayCard != null && driveBayCard
								.equals(theCard.getName())))) {
					Tower currentParentTower = theCard.getContainingTower();
					// The arguments are the controller's name, its mapped slot, its enclosure and
					// the media drawer's enclosure.
					String ioffsTresMessage = MessageFormat
							.format(
									LPARValidaterErrorMessages
											.getErrorMessage("Part.error.TapeCDDVDMediaDrawerCanNotConnectToDualController"),
									theCard.getName(), currentParentTower
											.mapSlotBpName(theCard
													.getContainingSlot()
													.getName(),
													lparConfig.usingInsulationLayer_), theCard
											.getContainingTower()
											.getUserDefinedName(), component
											.getContainingTower()
											.getUserDefinedName());
					SysWideErrors.add(new ConfigException(ConfigException.ERROR,
							ioffsTresMessage));
					// Suppresses further media drawer errors for the rest of this call.
					oneMsgOnlyForTres = true;
				}
			}

		}
		// Informational messages are thrown along with errors, so a configuration that has only
		// recommendations still ends in an exception.
		if (SysWideErrors.size() > 0) {
			throw new ConfigException(SysWideErrors);
		}

	}

}

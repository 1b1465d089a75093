package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Compares the PCI type, speed, width and length of each card with the slot it is placed in.
*Messages are formated into a list that is thrown in a ConfigException.  Parameters passed to message will 
*set what type of card is underutilized.
*/
public class Validater_System_SlotPerformanceCheck extends Validater {
	/**
	* Sets whether length mismatches between cards and slots are reported.
	*/
	private boolean lengthMessage=true;
	/**
	* Sets whether slots that are underutilized by their cards are reported.
	*/
	private boolean slotUnderMessage=true;

	/**
	* Sets whether cards that are underutilized by their slots are reported.
	*/
	private boolean partUnderMessage=true;

	static final public String COPYRIGHT="(C)Copyright IBM Corp. 2007";

	private static final String TYPE_PCI="PCI";
	private static final String TYPE_PCIX="PCI-X";
	private static final String TYPE_PCIE="PCI-E";
	//error message when slots are underutilized
	private static final String MESSAGE_SLOT="Performance.info.SlotUnderUtilized";
	//error message when cards are underutilized
	private static final String MESSAGE_PART="Performance.info.PartUnderUtilized";
	//error message when cards and slots are mismatched on length
	private static final String MESSAGE_LENGTH="Performance.info.LengthMismatch1";

	//measures of speed
	private static final String MHz=" MHz";
	private static final String GHz=" GHz";
	private static final String BIT=" bit";
	private static final String X="x";


	Validater_System_SlotPerformanceCheck(){
	}

	/**
	 * Specs are cached by tower type and slot name, and by part name, so properties are read once
	 * per key. The slot cache ignores the backplane, so the first backplane seen for a slot name
	 * in a tower type decides its spec.
	 */
	public void validate(LPARConfig lparConfig) throws ConfigException {
		List ExceptionList=new ArrayList();
		//stores preproccessing specs
		Map towerSpecs=new HashMap();
		Map cardSpecs=new HashMap();
		LPARConfigProperties props=lparConfig.getProperties();

		//get slot specs for each slot
		int numTowers=lparConfig.getNumTowers();
		for(int tower=0;tower<numTowers;tower++) {
			Tower currentTower=lparConfig.getTower(tower);
			String towerType=currentTower.getName();
			//get slots specs

			Map slotSpecs=(Map)towerSpecs.get(towerType);
			if(slotSpecs==null){
				slotSpecs=new HashMap();
				towerSpecs.put(towerType, slotSpecs);

			}
			List allPartSlots=java.util.Arrays.asList(currentTower.getAllCardSlots());
			for(Iterator i=allPartSlots.iterator();i.hasNext();){
				PartSlot currentSlot=(PartSlot)i.next();
				String slotName=currentSlot.getName();
				List slotSpec=(List)slotSpecs.get(slotName);
				if(slotSpec==null){
					slotSpec=props.getSlotSpecs(towerType,slotName,currentSlot.getContainingBackplane().getName());
					slotSpecs.put(slotName, slotSpec);
				}

				//get corresponding card specs
				Part currentPart=currentSlot.getAssignedPart();
				if(currentPart!=null){
					String partName=currentPart.getName();

					//not looking at these part names
					if(props.getPacketSecondaryPartsVector().contains(partName)){
						// Secondary packet parts are never compared.
						continue;
					}

					List currentCardSpec=(List)cardSpecs.get(partName);
					if(currentCardSpec==null){
						currentCardSpec=props.getCardSpecs(partName);
						cardSpecs.put(partName, currentCardSpec);
					}
					//has pci spcs list, not blank
					if(slotSpec.size()<=1||currentCardSpec.size()<=1){
						//no specs for this card or slot
						continue;
					}
					//determine if slot loss and/or card loss
					boolean lossInSlot=false;
					boolean lossInCard=false;
					boolean showLengthMismatch=false;
					List slotlog=new ArrayList();
					List partlog=new ArrayList();

					//compare the types of slot with the types of card
					String slotType=(String)slotSpec.get(0);
					String cardType=(String)currentCardSpec.get(0);
					boolean isPCIE=false;
					// Only the slot type decides the units, so card readings are labelled GHz and
					// lanes too when the slot is PCI-E.
					if(TYPE_PCIE.equals(slotType)){
						//PCI-E slots report speed in GHz and width in lanes
						isPCIE=true;
					}
					// A type difference is logged even when it implies no loss, such as a PCI-E
					// slot with a PCI-X card.
					if(!slotType.equals(cardType)){
						slotlog.add(slotType);
						partlog.add(cardType);
						if(TYPE_PCIX.equals(slotType)&&TYPE_PCI.equals(cardType)){
							//there is a loss in the slot ability to communicate at high level of slot
							lossInSlot=true;

						}else	if(TYPE_PCI.equals(slotType)&&TYPE_PCIE.equals(cardType)){
							//there is potential loss of speed due to card
							lossInCard=true;
						}
					}
					//compare the mhz
					String slotReading=(String)slotSpec.get(3);
					String cardReading=(String)currentCardSpec.get(3);

					//determine if they are the same, if not, determine if there is a loss
					if(!slotReading.equals(cardReading)){
						if(!isPCIE){
							slotlog.add(slotReading+MHz);
							partlog.add(cardReading+MHz);
						}else{
							slotlog.add(slotReading+GHz);
							partlog.add(cardReading+GHz);
						}
						// round to tenths so the readings compare as whole numbers
						int slotMHz=(int)Math.floor((Double.parseDouble(slotReading)*10+0.1));
						// For example, "2.5" becomes floor(25.1) = 25 and "133" becomes 1330. The
						// 0.1 keeps a product just under a whole number from dropping one.
						int cardMHz=(int)Math.floor((Double.parseDouble(cardReading)*10+0.1));
						// A card loss already found is never replaced by a slot loss, but a faster
						// card clears a slot loss. So at most one of the two flags is true.
						if(!lossInCard&&slotMHz>cardMHz){
							lossInSlot=true;
						}else if(cardMHz>slotMHz){
							lossInSlot=false;
							lossInCard=true;
						}
					}


					// A non-integer width, like a non-numeric speed, throws out of validate.
					int slotWidth=Integer.parseInt((String)slotSpec.get(1));
					int cardWidth=Integer.parseInt((String)currentCardSpec.get(1));
					if(slotWidth!=cardWidth){
						if(isPCIE){
							slotlog.add(X+slotWidth);
							partlog.add(X+cardWidth);
						}else{
							slotlog.add(slotWidth+BIT);
							partlog.add(cardWidth+BIT);
						}
						if(!lossInCard&&slotWidth>cardWidth){
							lossInSlot=true;
						}else if(cardWidth>slotWidth){
							lossInSlot=false;
							lossInCard=true;
						}
					}
					//compare the length
					if(lengthMessage){
						String slotLength=(String)slotSpec.get(4);
						String cardLength=(String)currentCardSpec.get(4);
						if(!slotLength.equalsIgnoreCase(cardLength)){
							showLengthMismatch=true;
							slotlog.add(slotLength);
							partlog.add(cardLength);
						}
					}
					// The parameter order is part, tower, backplane, slot, then card readings,
					// then slot readings. slotlog and partlog always have the same size.
					List parms=new ArrayList();
					parms.add(currentPart.getName());
					parms.add(currentTower.getUserDefinedName());
					parms.add(currentSlot.getContainingBackplane().getName());
					parms.add(slotName);
					parms.addAll(partlog);
					parms.addAll(slotlog);
					// Only one message per card, with slot loss first, then card loss, then
					// length. The key suffix is the number of differences. For example, type and
					// speed both differing gives SlotUnderUtilized2 with 8 parameters.
					if(slotUnderMessage&&lossInSlot){
						ExceptionList.add(new ConfigException(ConfigException.PERFORMANCE,LPARValidaterErrorMessages.getErrorMessage(MESSAGE_SLOT+slotlog.size(), parms.toArray()),ConfigException.TYPE_SLOT_UNDERUTILIZED));
					}else if(partUnderMessage&&lossInCard){
						ExceptionList.add(new ConfigException(ConfigException.PERFORMANCE,LPARValidaterErrorMessages.getErrorMessage(MESSAGE_PART+partlog.size(), parms.toArray()),ConfigException.TYPE_PART_UNDERUTILIZED));
					}else if(lengthMessage&&showLengthMismatch){
						ExceptionList.add(new ConfigException(ConfigException.PERFORMANCE,LPARValidaterErrorMessages.getErrorMessage(MESSAGE_LENGTH,parms.toArray()),ConfigException.TYPE_LENGTH_MISMATCH));
					}
				}
			}
		}
		if(!ExceptionList.isEmpty()){
			throw new ConfigException(ExceptionList);
		}
	}

	public void setLengthMessage(boolean lengthMessage) {
		this.lengthMessage = lengthMessage;
	}
	
	public void setSlotUnderUtilizedMessage(boolean slotUnderMessage){
		this.slotUnderMessage=slotUnderMessage;
	}
	
	public void setPartUnderUtilizedMessage(boolean partUnderMessage){
		this.partUnderMessage=partUnderMessage;
	}
}

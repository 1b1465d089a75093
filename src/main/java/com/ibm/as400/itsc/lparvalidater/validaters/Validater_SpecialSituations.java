/*
 * Runs a fixed series of model- and part-specific configuration checks over an LPARConfig and
 * reports every problem together. validate calls each private check in turn, passing the same
 * system, its properties and one shared Vector. Each check appends ConfigException entries of
 * error, warning, information or internal severity to that Vector rather than throwing. After the
 * last check, validate throws a single ConfigException built from the whole Vector if it holds
 * anything, so a warning or information entry alone also makes validate throw. The checks read
 * tower, slot, part and partition state without changing it, so their order only decides the order
 * of the collected messages.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Console;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InfiniBand;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIRiserCard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_pHVx;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Besides a constant it holds no fields. Each validate call starts from a fresh Vector, and an
 * instance keeps nothing between runs.
 */
public class Validater_SpecialSituations extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright Example Corp. 2006";


    //******************************
	//*** Methods
	//******************************

	/**
	 *  Constructor
	 */
	Validater_SpecialSituations()
	{

	}


	/**
	 * Special situations checks
	 */
	public void validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig SYS)
	throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException
	{
		// Shared sink for every check below; entries keep the order in which the checks append
		// them.
		Vector exceptions = new Vector();
		// Looked up once and handed to the checks that take it. The two 5685 riser checks fetch
		// the same properties through SYS.getProperties() themselves.
		LPARConfigProperties props = SYS.getProperties();
		// Every check runs even when an earlier one has already found problems, so one validate
		// call reports all of them at once.
		checkDuplicateConsoles(SYS, props, exceptions);
		checkLuggerHobieInMantisTowers(SYS, exceptions);
		checkForTooManyDASDAttachedToController(SYS, exceptions, props);
		checkLinuxMemory(SYS, exceptions, props);
		checkSCSIcontrollingIDE(SYS, exceptions);
		checkSlimlinesFor9406_570(SYS, exceptions);
		checkUnprotectedDiskIOA(SYS, exceptions, props);
		checkForRequiredInfinBandInIBExpansionTower(SYS, exceptions);
		checkForPartsInSpecificPackages(SYS, exceptions, props);
		checkGXcards(SYS, props, exceptions);
		checkDDRCardsInSDRslots(SYS, props, exceptions);
		checkDifferentMaxPerOS(SYS, props, exceptions);
		check5608andV5R4M5(SYS, exceptions);
		checkDisksIn9125_F2A(SYS, exceptions);
		checkCECLoadSourceInSingleLPARSquadronsWithNoHMC(SYS, props, exceptions);
		checkBackplanePartsForISeries(SYS, props, exceptions);
		check5685RiserForAIX5_3(SYS, exceptions);
		check5685RiserForAIXorLinux(SYS, exceptions);
		checkMultiPortCards(SYS, props, exceptions);
		check5708and5270Limitations(SYS, props, exceptions);
		checkDefaultPartsForJunoL(SYS, exceptions);
		checkCubicInJupiter(SYS, exceptions);
		checkPartitionsInIVMmode(SYS, exceptions);
		// Thrown only when at least one entry exists; with an empty Vector the method returns
		// normally.
		if(exceptions.size()>0) throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(exceptions);
	}
	
	/**
	 * Checks that the parts in the optional backplane of the system unit are supported
	 * by the partitions they are assigned to.
	 */
	private void checkBackplanePartsForISeries(LPARConfig SYS, LPARConfigProperties props, Vector exceptions)
	{
		// Only the system unit at index 0 is examined, and only when it is a Tower_pHVx; any other
		// tower type ends the check with nothing added.
		Tower set = SYS.getTower(0);
		if(!(set instanceof Tower_pHVx)) return;
		
		String TWR1n = set.getName();
		String featureCode = null;
		Backplane sbp = null;
		// Use the last backplane that has a feature code
		for(Backplane bp : set.getBackplanes())
		{
			// A later backplane with a feature code replaces an earlier one. With two coded
			// backplanes, the second in getBackplanes order decides both sbp and featureCode.
			if(bp.getFeatureCode()!=null )
			{
				sbp=bp;
				featureCode = bp.getFeatureCode(); 
			}
		}
		
		// Without a coded backplane there is nothing to check.
		if(featureCode==null) 
		{
			return;
		}
		// These feature codes take the operating-system branch, codes in
		// eightDASDBackplaneFeatures take the release branch further down, and any other code is
		// ignored.
		if(featureCode.equals("8341")||
			featureCode.equals("8308")||
			featureCode.equals("5618")||
			featureCode.equals("5263") || featureCode.equals("5267")||
			featureCode.equals("EL0D") ||
			featureCode.equals("EL0C"))
		{
			// The edition is looked up from the tower's processor feature code. A non-null
			// four-character result is reported once as a conflict with this backplane, whatever
			// parts are placed.
			String POP_FCODE = props.getEditionByProcPackage(set.getProcessorFeatureCode());
			if(POP_FCODE!=null && POP_FCODE.length()==4)
			{
				Object[] args = {featureCode, POP_FCODE};
				String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
						("Mis.error.InvalidBackplaneWithEdition"), args);
				exceptions.add(new ConfigException(message));
			}
            // sbp is set whenever featureCode is, so the list starts from the chosen backplane's
            // parts and the slot parts below are added to it.
            Vector backplane_dasd = new Vector();
            if(sbp!=null) backplane_dasd = sbp.getAllParts();	
			
			// The model decides which extra slots are collected. 8231_E2B and 8246_L2B use T7 plus
			// drive bays P1D1 and P1D2 on backplane P1. 8202_E4B and 8205_E6B use T9 plus D1 and
			// D2 on P1. Any other model takes T9 from the default (null-named) backplane.
			if(!(set.getName().equals("8231_E2B") || set.getName().equals("8246_L2B"))
					&&!(set.getName().equals("8202_E4B") || set.getName().equals("8205_E6B")))
			{
				backplane_dasd.add(set.getSlotByName("T9", null).getAssignedPart());
			}
			else if(set.getName().equals("8231_E2B") || set.getName().equals("8246_L2B"))
			{
				backplane_dasd.add(set.getSlotByName("T7", "P1").getAssignedPart());
				
				// The T7 or T9 part is always added, while the two drive bays are added only when
				// occupied.
				if(set.getSlotByName("P1D1", "P1").getAssignedPart()!= null)
				{
					backplane_dasd.add(set.getSlotByName("P1D1", "P1").getAssignedPart());
				}
				if(set.getSlotByName("P1D2", "P1").getAssignedPart()!= null)
				{
					backplane_dasd.add(set.getSlotByName("P1D2", "P1").getAssignedPart());
				}
			}
			else
			{
				backplane_dasd.add(set.getSlotByName("T9", "P1").getAssignedPart());
				
				if(set.getSlotByName("D1", "P1").getAssignedPart() != null)
				{
					backplane_dasd.add(set.getSlotByName("D1", "P1").getAssignedPart());
				}
				if(set.getSlotByName("D2", "P1").getAssignedPart() != null)
				{
					backplane_dasd.add(set.getSlotByName("D2", "P1").getAssignedPart());
				}
			}
			// The backplane_dasd should now contain everything that is in the backplane.
            for ( Part device : (Vector<Part>)backplane_dasd)
            {
 				// The slot is read back from each part, so parts from the backplane and from the
 				// named slots are handled the same way.
 				PartSlot Slot = device.getContainingSlot();
				int partition = Slot.getActualPartition();
				// Negative partition numbers other than -1 are skipped, while -1 and any number 0
				// or higher go on to getPartition.
				if(partition<0 && partition != -1) continue;
				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part_parti = SYS.getPartition(partition);
				// Only i-type partitions (isiSeriesAny) are refused in this branch; parts owned by
				// other operating systems pass silently.
				if(part_parti.isiSeriesAny())
				{
					// An embedded slot, as listed in the properties for this tower name, gets a
					// message naming the partition. A DriveBay slot gets one naming the part. A
					// slot that is neither produces nothing.
					if(props.isEMBSlot(TWR1n, Slot.getName()))
					{
						//***EMBEDDED slot
				        Object[] P_args ={ 
								set.mapSlotName(Slot.getName(), LPARConfig.usingInsulationLayer_),
				                set.getUserDefinedName(), part_parti.getDescription(), featureCode };
				        String Message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
				        		("Part.error.CannotBeInBackplaneForISeriesEmbedded"), P_args);
                        exceptions.add(new ConfigException(Message));
					}
					else if(Slot instanceof DriveBay)
					{
						//***DRIVEBAY slot
				        Object[] P_args ={
				        		device.getName(),
								set.mapSlotName(Slot.getName(), LPARConfig.usingInsulationLayer_),
				                set.getUserDefinedName(), featureCode };
				        String Message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
				        		("Part.error.CannotBeInBackplaneForISeries"), P_args);
                        exceptions.add(new ConfigException(Message));
					}
				}
            }
		}
		else if(Tower_pHVx.eightDASDBackplaneFeatures.contains(featureCode))
		{
			// Eight-drive backplanes are judged by partition release instead of operating system.
			// Here T9 is always read from backplane P1, whatever the model.
			Vector backplane_dasd = new Vector();
			if(sbp!=null) backplane_dasd = sbp.getAllParts();
			
			backplane_dasd.add(set.getSlotByName("T9", "P1").getAssignedPart());
			
			for(Part device : (Vector<Part>)backplane_dasd)
			{
				PartSlot Slot = device.getContainingSlot();
				int partpartition = Slot.getActualPartition();
				// Only parts whose slot resolves to a partition number of 0 or higher are checked.
				if(partpartition>=0)
				{
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part_parti = 
							SYS.getPartition(partpartition);
					String partitionRelease = part_parti.getVersion();
					// Support is looked up by backplane feature code and the partition's version
					// string. Every placed part in a partition whose release is not listed adds
					// its own message.
					if(!props.isReleaseSupportedForPart(featureCode, partitionRelease))
					{
						// The same embedded versus ordinary split as above picks the message key;
						// both messages also carry the release string.
						if(props.isEMBSlot(TWR1n, Slot.getName()))
						{
							//***EMBEDDED slot
					        Object[] P_args ={ 
					                set.mapSlotName(Slot.getName(), LPARConfig.usingInsulationLayer_),
					                set.getUserDefinedName(), part_parti.getDescription(),
					                featureCode, partitionRelease };

							String Message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
									("Part.error.CannotBeInBackplaneForReleaseEmbedded"), P_args);
							exceptions.add(new ConfigException(Message));						
						}
						else
						{
							//***Backplane slot.
					        Object[] P_args ={ 
					                device.getName(),
					                set.mapSlotName(Slot.getName(), LPARConfig.usingInsulationLayer_),
					                set.getUserDefinedName(), featureCode,
					                partitionRelease };

							String Message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
									("Part.error.CannotBeInBackplaneForRelease"), P_args);
							exceptions.add(new ConfigException(Message));
						}
					}
				}
			}
		}
	}

	//*******************************************************************************************************
	//  Limits 5713/5714 cards in non-i partitions of 5790 towers
	private void checkDifferentMaxPerOS(LPARConfig SYS, LPARConfigProperties props, Vector exceptions)
	{
		int groups = 0;
		int total = 0;
		
		// total is reset at the start of each iteration, so the limit is per tower, and only
		// towers named 5790 can raise it above zero.
		for(Tower set : SYS.getTowers())
		{
			total = 0;
			if("5790".equals(set.getName()))
			{
				total = 0;
		
				// EADS is a Vector of groups for this tower type; each group is a Vector of slot
				// names, and null names are skipped.
				Vector EADS = props.getEADSforTower(set.getName());
				for(int i=0; i<EADS.size(); i++)
				{
					// max counts the cards in the current group only, while total keeps counting
					// across all groups of the tower.
					int max = 0;
					Vector sub_group = (Vector) EADS.elementAt(i);
					for(int j=0; j<sub_group.size(); j++)
					{
						String slotName = (String) sub_group.elementAt(j);
						if(null==slotName) continue;
						
						PartSlot slot = set.getSlotByName(slotName, null);
						int partition = slot.getSlotPartitionAssignment();
						// A slot assignment of -99 is skipped before getPartition is called with
						// it.
						if(partition==-99) continue;
						
						// Cards in i-type partitions count toward neither limit.
						if(SYS.getPartition(partition).isiSeriesAny()) continue;
						
						Part part_installed = slot.getAssignedPart();
						if(part_installed!=null)
						{
							String partName = part_installed.getName();
							if("5713".equals(partName) || "5714".equals(partName))
							{
								max++;
								total++;
								// The group error is added on the third card and again for each
								// card after it, so a group holding four such cards yields two
								// errors.
								if(max>2) //We cannot have more than two of these in any one EADS group
								{
									Object[] args = {Integer.valueOf(2), "[5713,5714]"};
									String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
											("Part.error.AddGroupEADSMAXExceed"), args);
									exceptions.add(new ConfigException(message));
								}
							}
						}
					}
				}
			}
			// Checked after every tower. For example, groups holding 2, 2 and 1 cards give a total
			// of 5 and one tower error, without any group error.
			if(total>4)	//Max of 4 allowed PER TOWER
			{
				Object[] args = {Integer.valueOf(4), "[5713,5714]", "5790"};
				String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
						("Part.error.AddGroupTOWERMAXExceed"), args);
				exceptions.add(new ConfigException(message));
			}
		}

	}

	//*******************************************************************************************************
	/**
	 * Checks to insure proper GX slot selections
	 */
	private void checkGXcards(LPARConfig SYS, LPARConfigProperties props,
			Vector exceptions)
	{
                String slotName1 = null;
		String slotName2 = null;
                Part part1 = null;
		Part part2 = null;
		// Only the system unit (tower 0) is examined; its processor count and node count drive all
		// the rules below.
		Tower set = SYS.getTower(0);
		String TWR1n = set.getName();
		int totalP = set.getTotalProcessors();
		int totNodes = set.getNumProcessorNodes(SYS.getSystemTowerName());
		Vector GXBps = props.getGXBackplanes(TWR1n);
		if(GXBps!=null && !GXBps.isEmpty())
		{
			// Each backplane in turn overwrites slotName1 and part1, and also slotName2 and part2
			// when it lists a second GX slot.
			for(String bpName : (Vector<String>)GXBps)
			{
				Vector gx_slots = props.getGXSlotNamesForBackplane(TWR1n, bpName);
				if(gx_slots!=null)
				{
					// Element 0 is read without a size check, so each listed GX backplane is
					// expected to name at least one GX slot.
					slotName1 = gx_slots.elementAt(0).toString();
					PartSlot slot = set.getSlotByName(slotName1, bpName);
					part1 = slot.getAssignedPart();
					if(gx_slots.size()>1)
					{
						slotName2 = gx_slots.elementAt(1).toString();
						PartSlot slot2 = set.getSlotByName(slotName2, bpName);
						part2 = slot2.getAssignedPart();
					}
				}
			}
		}

		// Fires when the first GX slot is empty while the second holds an HSLRIO or InfiniBand
		// card, meaning the slots were filled out of order. Only warnings are added here.
		if(props.isGXSlotsOrdered(TWR1n) && part1==null && part2!=null)
		{
			if(part2 instanceof HSLRIO || part2 instanceof InfiniBand)
			{
				// With 4 or more processors on a model other than 8233_E8B or 8205_E6B, the order
				// is mandatory. 8205_E6B with several nodes gets the softer warning. 8233_E8B with
				// several nodes is told to select the two named cards in order.
				if(totalP>=4 && !"8233_E8B".equals(TWR1n) && !"8205_E6B".equals(TWR1n))
				{
					Object[] args = {set.mapSlotName(slotName1, LPARConfig.usingInsulationLayer_), 
							set.mapSlotName(slotName2, LPARConfig.usingInsulationLayer_), set.getUserDefinedName()};
					String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
							("Part.warn.GXSlotsMustBeFilledInOrder"), args);
					exceptions.add(new ConfigException(ConfigException.WARNING, message));
				}
				else if(totNodes>1 && "8205_E6B".equals(TWR1n))
				{
					Object[] args = {set.mapSlotName(slotName1, LPARConfig.usingInsulationLayer_), 
							set.mapSlotName(slotName2, LPARConfig.usingInsulationLayer_), set.getUserDefinedName()};
					String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
							("Part.warn.GXSlotsShouldBeFilledInOrder"), args);
					exceptions.add(new ConfigException(ConfigException.WARNING, message));
				}
				else if(totNodes>1 && "8233_E8B".equals(TWR1n))
				{
					Object[] args = {"5609", "5616", set.getUserDefinedName()};
					String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
							("Part.warn.GXCardsMustBeSelectedInOrder"), args);
					exceptions.add(new ConfigException(ConfigException.WARNING, message));
				}
			}
		}
		//***************Towers whose GX slots are ordered
		if(props.getProperty(TWR1n+"_GX_SLOTS_ORDERED")!=null)
		{
			// This block runs only when the properties hold a value for the tower name plus
			// _GX_SLOTS_ORDERED, whatever that value is. A card in the first slot needs 4 or more
			// processors, except on 9409_M50. On 8205_E6B or 8233_E8B it also needs two or more
			// nodes, so one card can add both errors.
			if(part1 instanceof HSLRIO || part1 instanceof InfiniBand)
			{
				if(totalP<4 && !"9409_M50".equals(TWR1n))
				{
					String message = LPARValidaterErrorMessages.getErrorMessage
							("Part.error.GXrequires4orMoreProcessors",
							new Object[]{set.mapSlotName(slotName1, LPARConfig.usingInsulationLayer_)});
					exceptions.add(new ConfigException(message));
					
				}
				if(totNodes<2 && ("8205_E6B".equals(TWR1n) || "8233_E8B".equals(TWR1n)))
				{
					String message = LPARValidaterErrorMessages.getErrorMessage
							("Part.error.GXrequires2orMoreProcessorCards",
							new Object[]{set.mapSlotName(slotName1, LPARConfig.usingInsulationLayer_)});
					exceptions.add(new ConfigException(message));
				}
			}

			// For the second slot the rules are tried in order and at most one error is added.
			// They are: fewer than 2 processors on a Tower_pHVx, then fewer than 4 for 5608 or
			// 5609, then a single node on 8231_E2B or 8246_L2B. For example, a Tower_pHVx with 3
			// processors and a 5609 gets the 4-processor error.
			if(part2 instanceof HSLRIO || part2 instanceof InfiniBand)
			{
				if(totalP<2 && set instanceof Tower_pHVx)
				{
					String message = LPARValidaterErrorMessages.getErrorMessage
							("Part.error.GXrequires2orMoreProcessors",
							new Object[]{set.mapSlotName(slotName2, LPARConfig.usingInsulationLayer_)});
					exceptions.add(new ConfigException(message));
				}
				else if(totalP<4 && set instanceof Tower_pHVx && ("5608".equals(part2.getName())||"5609".equals(part2.getName())))
				{
					String message = LPARValidaterErrorMessages.getErrorMessage
							("Part.error.GXrequires4orMoreProcessors",
							new Object[]{set.mapSlotName(slotName2, LPARConfig.usingInsulationLayer_)});
					exceptions.add(new ConfigException(message));
				}
				else if(totNodes<2 && ("8231_E2B".equals(TWR1n)||TWR1n.equals("8246_L2B")))
				{
					String message = LPARValidaterErrorMessages.getErrorMessage
							("Part.error.GXrequires2orMoreProcessors",
							new Object[]{set.mapSlotName(slotName2, LPARConfig.usingInsulationLayer_)});
					exceptions.add(new ConfigException(message));
				}
			}
		}
                /*
                 * With processors whose GX slots are for system clustering only, a placed GX card
                 * is restricted to the 4X cable.
                 */
		String POPfc = set.getProcessorFeatureCode();
		// Processor feature codes whose GX slots serve system clustering only, listed per tower
		// type. A null list, or one without this processor, skips the note.
		List SysclustOnly = props.getGXForSystemClusteringOnlyProcessors(TWR1n);
		if (SysclustOnly != null && SysclustOnly.contains(POPfc)) {
			String gxCardName = null;
			// The first GX part that is not a PCIRiserCard is named, checking slot 1 before slot
			// 2. Risers or empty slots in both positions produce no note.
			if ((part1 != null) && !(part1 instanceof PCIRiserCard)) {
				gxCardName = part1.getName();
			} else if ((part2 != null) && !(part2 instanceof PCIRiserCard)) {
				gxCardName = part2.getName();
			}
			if (gxCardName != null) {
				Object[] args = { gxCardName, set.getUserDefinedName() };
				String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
						("Part.info.GXCardRestrictedTo4XCable"), args);
				exceptions.add(new ConfigException(ConfigException.INFORMATION, message));
			}
		}
	}

	//***************************************************************************************************
	// Part Contents Safeguards
	//***************************************************************************************************
	/**
	 * Checks that the placed parts are allowed with the processor package or edition.
	 */
	private void checkForPartsInSpecificPackages(LPARConfig SYS, Vector exceptions, LPARConfigProperties props)
	{
		// Only systems the properties mark through isISeriesSquadronsSystemOrLater or
		// isEClipzSystem are checked; every other system returns at once.
		String CEC = SYS.getSystemTowerName();
		if(!props.isISeriesSquadronsSystemOrLater(CEC) && !props.isEClipzSystem(CEC))
			return;
		// The processor feature code of tower 0 is used to judge the parts in every tower.
		String POP_FCODE = SYS.getTower(0).getProcessorFeatureCode();
		int towerm = SYS.getNumTowers();
		for(int i = 0; i < towerm; i++)
		{
			Tower set = SYS.getTower(i);
            String name = set.getName();
            // A tower is scanned when it is an expansion tower or qualifies by the same tests as
            // the system unit; other towers are skipped.
            if (!props.isISeriesExpansionTower(name) && !props.isISeriesSquadronsSystemOrLater(name) &&
            		!props.isEClipzSystem(name))
            	continue;
            int groups = set.getNumSlotGroups();
            for(int group_counter = 0; group_counter < groups; group_counter++)
            {
            	SlotGroup set_group = set.getSlotGroup(group_counter);
            	int total_slots = set_group.getNumSlots();
            	for(int slot_counter = 0; slot_counter < total_slots; slot_counter++)
            	{
            		PartSlot slot = set_group.getSlot(slot_counter);
            		Part part = slot.getAssignedPart();
            		if (part == null) continue;
            		String PARTNAME = part.getName();
					// Each placed part that is not allowed with the processor package adds exactly
					// one exception; the system model chooses the message form.
					if(!props.isPartAllowedWithProcessorPackage(POP_FCODE, PARTNAME))
					{
						String POP_Desc = null;
						ConfigException exceptionMessage = null;
						
						// For these three models the message names the processor as the feature
						// code up to its first underscore. For example, ABC_X gives ABC.
						if (CEC.equals("8202_E4B") || CEC.equals("8203_E4A") || CEC.equals("8204_E8A"))
						{
                            POP_Desc = POP_FCODE.substring(0, POP_FCODE.indexOf("_"));
							String Message = LPARValidaterErrorMessages.getErrorMessage
									("Part.error.WrongProcessor", new Object[]{ PARTNAME, POP_Desc });
							exceptionMessage = new ConfigException(Message, 50);
						}
						else if (SYS.isLegacySystem() || SYS.isISeriesSquadronsOrLaterSystem())
						{
							// The message lists the editions that both the part allows and the
							// model offers, in the part's order and separated by spaces. For
							// example, part editions E1, E2, E3 and model editions E2, E3, E4 give
							// "E2 E3". No overlap gives an empty string.
							String[] Editions_sysplan = props.getProcessorEditions(CEC);
							String[] Editions_part = props.getEditionsAllowed(PARTNAME);
							StringBuffer Edition_Avail = new StringBuffer();
							for ( int k = 0; k < Editions_part.length; k++)
							{
								for(int j = 0; j < Editions_sysplan.length; j++)
								{
                                    if(Editions_part[k].equals(Editions_sysplan[j]))
									{
										Edition_Avail.append(Editions_part[k]).append(' ');
										// Stopping at the first match keeps each part edition in
										// the list at most once, even when the model list repeats
										// it.
										break;
									}
								}
							}
                            String PARAM2 = Edition_Avail.toString().trim();
							
							String Message = LPARValidaterErrorMessages.getErrorMessage
									("Part.error.WrongEdition", new Object[]{ PARTNAME, PARAM2 });
							exceptionMessage = new ConfigException(Message);
						}
						else
						{
							//Other systems: the part is not allowed with this processor
							POP_Desc = POP_FCODE.substring(0, POP_FCODE.indexOf("_"));
							String Message = LPARValidaterErrorMessages.getErrorMessage
									("Part.error.WrongProcessor", new Object[]{ PARTNAME, POP_Desc });
							exceptionMessage = new ConfigException(Message, 50);
						}
						exceptions.add(exceptionMessage); 
					}
            	}
            }
		}
	}
	/**
	 * [Unprotected Disk Arrays] Warn Customer to protect their Unprotected IOAs
	 */
	private void checkUnprotectedDiskIOA(LPARConfig SYS, Vector exceptions, LPARConfigProperties props)
	{
		// One warning is added if either feature appears anywhere in the system, however many are
		// placed.
		if(SYS.contains("2757") || SYS.contains("2780"))
		{
			String message = LPARValidaterErrorMessages.getErrorMessage
					("Mis.warn.DiskIOAsNotProtected");
			ConfigException exMessage = new ConfigException(
					ConfigException.WARNING, message);
			exceptions.add(exMessage);
		}
		return;
	}
	/**
	 * [5708 5270] Informs that using these features as both an ethernet card and a SAN volume
	 * controller leaves no energy estimates and makes the sysplan not deployable via the HMC.
	 */
	private void check5708and5270Limitations(LPARConfig SYS, LPARConfigProperties props, Vector exceptions)
	{
		// One information entry is added when either feature is present. Its text is built here
		// rather than looked up in LPARValidaterErrorMessages.
		if (SYS.contains("5708") || SYS.contains("5270"))
		{
			final String SYS_WARN_1 = "If any placed 5708 or 5270 is configured as both an ethernet card " +
					"and as a SAN volume controller, Energy Estimator estimates will not be available and " +
					"the resulting sysplan file will not be able to be deployed via the HMC.";
			ConfigException exMessage = new ConfigException(ConfigException.INFORMATION,SYS_WARN_1);
			exceptions.add(exMessage);
		}
		return;
	}

	/**
	 * check for multiport cards
	 */
	private void checkMultiPortCards(LPARConfig SYS, LPARConfigProperties props, Vector exceptions)
	{
		int total_TenGB = 0;
		int total_TenGb_existing = 0;
		boolean added_since_last = false;
		Vector multiPort = new Vector();
		// The port limit is the processor n-way of tower 0's processor feature times the per-group
		// property, which must parse as an integer. For example, a 4-way processor and a property
		// of 2 give maxGB 8.
		final int maxGB = props.getProcessorFeatureCodeNway(SYS.getTower(0).getProcessorFeatureCode())*
			Integer.valueOf(props.getProperty("10GB_ETHERNET_PER_TOTAL_CPU_GROUP_IOA_MAX")).intValue();
		
		// portCheckParts is one string searched with contains, so a part qualifies when its name
		// occurs anywhere in that string. Such a part also needs a port-count property to be
		// counted.
		String portCheckParts = props.getProperty("10GB_ETHERNET_PORT_CHECK");
		for(Part part : SYS.getAllParts())
		{
			if(portCheckParts.contains(part.getName()))
			{
				String portProperty = props.getProperty(part.getName()+"_10GB_ETHERNET_PORTS");
				if(portProperty!=null)
				{
					int portNum = Integer.parseInt(portProperty);
					total_TenGB += portNum;
					// A part with no existing units marks the configuration as having added ports.
					// Ports of existing units are also summed separately so the excess can be
					// measured against them.
					if(part.getNumExisting()==0)
					{
						added_since_last = true;
					}
					else total_TenGb_existing += portNum;
					// Names of parts with more than one port are collected once each, for use in
					// the excess message.
					if(portNum>1)
					{
						String partName = part.getName();
						if(!multiPort.contains(partName))
						{
							multiPort.add(partName);
						}
					}
				}
			}
		}
		// The partition mix is examined only when a multi-port part is present.
		if(multiPort.size()>0)
		{
			//***CURRENT IBM I ON A PARTITION? ALL IBM I LPARS ARE PRE V6R1M1?
			boolean iseries = false;
			boolean viopartition = false;
			// unixLinux starts true and turns false on the first AIX or Linux partition, so it
			// means that no AIX or Linux partition exists.
			boolean unixLinux = true;
			boolean allIBMiV6R1M1OrEarlier = true;
			for(Partition part : SYS.getPartitions())
			{
				if(part.isiSeries())
				{
					iseries=true;
					if(!part.isV6R1M1OrEarlier()) allIBMiV6R1M1OrEarlier=false;
				}
				else if(part.isVirtualIOServer())
				{
					viopartition = true;
				}
				else if(part.isAixPartition() || part.isLinux())
				{
					unixLinux=false;
				}
			}
			// The excess path applies, and the method returns, unless the system has an i
			// partition, a VIOS partition, no AIX or Linux partition, and only i partitions at
			// V6R1M1 or earlier. With exactly that mix it falls through to the general limit
			// message.
			if(!iseries || !viopartition || !unixLinux || !allIBMiV6R1M1OrEarlier)
			{
				if(added_since_last && total_TenGB>maxGB)
				{
					int max=Integer.valueOf(maxGB);
					// The limit is raised to the existing port count when that is higher, so only
					// ports beyond what already existed count as excess. With maxGB 8, 6 existing
					// plus 4 new ports give a total of 10 and an excess of 2. With 10 existing
					// plus 2 new, the total is 12, max is 10 and the excess is 2.
					if(total_TenGb_existing>max) max=total_TenGb_existing;
					int excess_of_Limit = total_TenGB-max;
					String message = LPARValidaterErrorMessages.getErrorMessage
							("Mis.info.EthernetConnectivityExceeded", new Object[]{excess_of_Limit, multiPort});
					
					exceptions.add(new ConfigException(ConfigException.INFORMATION, message));
				}
				return;
			}
		}
		// Reached when there is no multi-port part, or with the exempt partition mix. It reports
		// the limit itself, for example 8, instead of an excess, and again only when ports were
		// added.
		if(added_since_last && total_TenGB>maxGB)
		{
			String message = LPARValidaterErrorMessages.getErrorMessage
					("Mis.info.EthernetConnectivityLimit", new Object[]{maxGB});
			
			exceptions.add(new ConfigException(ConfigException.INFORMATION, message));
		}
	}

	/**
	 * Towers that require an InfiniBand adapter must have one placed.
	 */
	private void checkForRequiredInfinBandInIBExpansionTower(LPARConfig SYS,
			Vector exceptions)
	{
		int towerCount = SYS.getNumTowers();
		for (int i=0; i < towerCount; i++)
		{
			Tower set = SYS.getTower(i);
			// Each tower flagged as needing InfiniBand that holds no InfiniBand part yields one
			// error naming the tower and its InfiniBand slots.
			if (set.isTowerRequiringInfiniBandToBePlaced() && !set.contains(InfiniBand.class))
			{

				Object[] set_ARGS = { set.getUserDefinedName(), set.getInfiniBandSlots()};
				String message = LPARValidaterErrorMessages.getErrorMessage
						("Tower.error.TowerRequiresInfiniBandAdapter", set_ARGS);

  				ConfigException exMessage = new ConfigException(ConfigException.ERROR, message);
			    exceptions.add(exMessage);
			}
		}

	}

	
	/**
	 * Currently performs no checks.
	 */
	public static void validate3ComPartition(LPARConfig SYS)
	throws ConfigException
	{
	}

	/**
	 * 9406_570: an i5/OS partition cannot use both slimline bays P4D1 and P4D2.
	 */
	private void checkSlimlinesFor9406_570(LPARConfig SYS, Vector exceptions)
	{
		final String model = SYS.getSystemTowerName();
		// Only the 9406_570 system model is checked.
		if (!model.equals("9406_570"))
			return;
		int towerm = SYS.getNumTowers();
		for (int i = 0; i < towerm; i++)
		{
			Tower set = SYS.getTower(i);
			// The scan stops at the first tower of another model, so only the leading 9406_570
			// towers are examined.
			if (!set.getName().equals("9406_570"))
				break;
			SlotGroup P2D1_group = set.getSlotGroup("P4D1", null);
			SlotGroup P2D2_group = set.getSlotGroup("P4D2", null);
			// The rule applies only when both bays are occupied.
			if (P2D1_group.getSlot("P4D1").getAssignedPart() == null ||
			    P2D2_group.getSlot("P4D2").getAssignedPart() == null)
				continue;
			// The owning partition comes from the slot of the IOA that supports the P4D1 group,
			// not from the bays themselves.
			Partition part_parti = SYS.getPartition(
			    P2D1_group.getSupportingIOA().getContainingSlot().getActualPartition());
			// An i-type partition is refused unless it is the same object that getPartition
			// returns for -4.
			if(part_parti.isiSeriesAny() && part_parti != SYS.getPartition(-4))
			{
				// The tower description uses the name of tower 1, so at least two towers are
				// expected whenever this error is built.
				String SYSname = SYS.getTower(1).getName();
				String SYS_WARN_1 = LPARValidaterErrorMessages.getErrorMessage
		        ("Part.error.CannotUseBothSlimlinesWithI5OS",
		         new Object[] {set.mapBayName("P4D2", LPARConfig.usingInsulationLayer_),
				               set.mapTowerDesc(towerm, model, SYSname,
				                   set.getDescription(), LPARConfig.usingInsulationLayer_),
				               set.mapBayName("P4D1", LPARConfig.usingInsulationLayer_)});
				ConfigException exMessage = new ConfigException(ConfigException.ERROR, SYS_WARN_1);
				exceptions.add(exMessage);
			}
		}
	    return;
	}
	
	//**************************************************************************************
	// [5685] 5685 requires an AIX, Linux or VIOS partition (or IBM i at V7R1M0)
	//**************************************************************************************
	private void check5685RiserForAIXorLinux(LPARConfig SYS, Vector exceptions)
	{
		String systype = SYS.getSystemTowerName();
		// Only 8202_E4B and 8205_E6B with a 5685 in tower 0 are checked; check5685RiserForAIX5_3
		// opens with the same gate.
		if(!systype.equals("8202_E4B") && !systype.equals("8205_E6B"))
			return;
		Tower set = SYS.getTower(0);
		if(!set.contains("5685")) return;
		LPARConfigProperties props = SYS.getProperties();
		// With the isActive flag set, an i partition at V7R1M0 or later also satisfies the rule
		// and the message comes from the resources. Otherwise only AIX, Linux or VIOS partitions
		// satisfy it and fixed text is used.
		if(props.isActive("APRIL_2011_DOA_FOR_JAVA"))
		{
			if(!SYS.hasAixPartition() && !SYS.hasLinuxPartition() && !SYS.hasVIOSPartition()
					&&!SYS.hasPartitionOrLater("V7R1M0"))
			{
				String specialPartitionError = LPARValidaterErrorMessages.getErrorMessage
						("Part.error.5685RiserSupportedVersionAIXLinuxIBMi");     
				exceptions.add(new ConfigException(ConfigException.ERROR, specialPartitionError));
			}
		}
		else
		{
			String specialPartitionError = "The 5685 riser requires that at least one AIX, Linux" +
					" or VIOS partition be configured.";     
			if(!SYS.hasAixPartition() && !SYS.hasLinuxPartition() && !SYS.hasVIOSPartition())
			{
				exceptions.add(new ConfigException(ConfigException.ERROR, specialPartitionError));
			}
		}
		//Check the parts placed in the riser slots against IBM i partitions.
		String[] PCIESlots = new String[]{"C1C1", "C1C2", "C1C3", "C1C4"};
		// The four riser slots are looked up on the default backplane, and missing or empty slots
		// are skipped.
		for(int count=0;count<PCIESlots.length;count++)
		{
			PartSlot slot = set.getSlotByName(PCIESlots[count], null);
			if(slot==null) continue;
			Part part_installed = slot.getAssignedPart();
			if(part_installed==null) continue;
			int partition_slot = slot.getActualPartition();
			// Slots whose actual partition is -4 are skipped here, unlike in
			// check5685RiserForAIX5_3.
			if(partition_slot==-4) continue;
			Partition part_parti = SYS.getPartition(partition_slot);
			
			String bpname = set.mapSlotBpName(PCIESlots[count], LPARConfig.usingInsulationLayer_);
			if(props.isActive("APRIL_2011_DOA_FOR_JAVA"))
			{
				//IBM i partitions may use these slots only at V7R1M0.
				if(!part_parti.getVersion().equals("V7R1M0") && part_parti.isiSeriesAny())
				{
					// Under the flag, an i partition is refused unless its version string equals
					// V7R1M0 exactly. For example, V7R1M0 passes and V6R1M1 fails.
					String I525partitionError = LPARValidaterErrorMessages.getErrorMessage
							("Part.error.5685RiserCannotSupportPartsInIBMibelow7_1", 
							new Object[]{part_installed.getName(), bpname});     
					exceptions.add(new ConfigException(ConfigException.ERROR, I525partitionError));
				}
			}
			else
			{
				// Without the flag, any part in these slots owned by an i partition is an error,
				// whatever its version.
				if(part_parti.isiSeriesAny())
				{
				   String I525partitionError = "The 5685 PCIE Riser does not support feature "+ 
						  part_installed.getName()+" in slot "+bpname+" for IBM i partitions at this time.";
				   exceptions.add(new ConfigException(ConfigException.ERROR, I525partitionError));
				}
			}
		}
	}
	/**
	 * The 5685 riser does not support AIX 5.3 partitions.
	 */
	private void check5685RiserForAIX5_3(LPARConfig SYS, Vector exceptions)
	{
		String systype = SYS.getSystemTowerName();
		if(!systype.equals("8202_E4B") && !systype.equals("8205_E6B"))
			return;
		Tower set = SYS.getTower(0);
		if(!set.contains("5685")) return;
		LPARConfigProperties props = SYS.getProperties();

		// The system-wide rule needs at least one Linux, VIOS or AIX_61-or-later partition; under
		// the flag an i partition at V7R1M0 or later also counts. Failing it adds one error.
		if(props.isActive("APRIL_2011_DOA_FOR_JAVA"))
		{
			if(!SYS.hasLinuxPartition() && !SYS.hasVIOSPartition()
					&&!SYS.hasPartitionOrLater("AIX_61") && !SYS.hasPartitionOrLater("V7R1M0"))
			{
				String specialPartitionError = LPARValidaterErrorMessages.getErrorMessage
						("Part.error.5685RiserCannotSupportAIX5_3andIBMibelow7_1");
				exceptions.add(new ConfigException(ConfigException.ERROR, specialPartitionError));
			}
		}
		else
		{
			if(!SYS.hasLinuxPartition() && !SYS.hasVIOSPartition()
					&&!SYS.hasPartitionOrLater("AIX_61"))
			{
				String specialPartitionError = LPARValidaterErrorMessages.getErrorMessage
						("Part.error.5685RiserCannotSupportAIX5_3");     
				exceptions.add(new ConfigException(ConfigException.ERROR, specialPartitionError));
			}
		}
		//Parts in the riser slots cannot belong to AIX 5.3 partitions.
		String[] PCIESlots = new String[]{"C1C1", "C1C2", "C1C3", "C1C4"};
		for(int count=0;count<PCIESlots.length;count++)
		{
			PartSlot slot = set.getSlotByName(PCIESlots[count], null);
			if(slot==null) continue;
			Part part_installed = slot.getAssignedPart();
			if(part_installed==null) continue;
			int partition_slot = slot.getActualPartition();
			// Every occupied riser slot's partition is looked up, and only those whose version is
			// exactly AIX_53 add an error naming the part and slot.
			Partition part_parti = SYS.getPartition(partition_slot);
			if(!part_parti.getVersion().equals("AIX_53")) continue;
			
			String bpname = set.mapSlotBpName(PCIESlots[count], LPARConfig.usingInsulationLayer_);
			
			String I525partitionError = LPARValidaterErrorMessages.getErrorMessage
					("Part.error.5685RiserCannotSupportPartsInAIX5_3", 
					new Object[]{part_installed.getName(), bpname});
			exceptions.add(new ConfigException(ConfigException.ERROR, I525partitionError));
		}
	}

	//**************************************************************************************
	// Linux [Minimum Memory Requirements]
	//**************************************************************************************
	private void checkLinuxMemory(LPARConfig SYS, Vector exceptions, LPARConfigProperties props)
	{
		int partitions = SYS.getNumPartitions();
		for(int i=0; i<partitions; i++)
		{
			Partition p = SYS.getPartition(i);
			if(p.isLinux()==false) continue;
			boolean success = true;
			// On non-legacy system towers both maximum and desired memory must be at least 128; on
			// legacy towers the single memory value is checked. For example, desired 96 with max
			// 256 fails, and memory 128 on a legacy tower passes.
			if(!props.isiSeriesLegacyTower(SYS.getSystemTowerName()))
			{
				if(p.getMaxMemory()<128 ||
						p.getDesiredMemory()<128) success = false;
			}
		    else if(p.getMemory()<128) success = false;
			
			// One error is added per failing Linux partition, naming it by description.
			if(!success)
			{
				Object[] args = {p.getDescription()};
				String message = LPARValidaterErrorMessages.getErrorMessage
				("Partition.error.LinuxPartitionMinMemory", args);     
				exceptions.add(new ConfigException(ConfigException.ERROR, message));
			}
		}
	}
	
	//**************************************************************************************
	// Iseries OSes [Outline # of DASD that can be attached to an IOA]
	//**************************************************************************************
	private void checkForTooManyDASDAttachedToController(LPARConfig SYS, Vector exceptions, LPARConfigProperties props)
	{
		final int towerm = SYS.getNumTowers();
		for(int i = 0; i < towerm; i++)
		{
			Tower set = SYS.getTower(i);
		
		    final int groups = set.getNumSlotGroups();
		    for(int group_counter = 0; group_counter < groups; group_counter++)
		    {
			    final SlotGroup set_group = set.getSlotGroup(group_counter);
			    final int total_slots = set_group.getNumSlots();
			    for(int slot_counter = 0; slot_counter < total_slots; slot_counter++)
			    {
				    final PartSlot slot = set_group.getSlot(slot_counter);
				    final Part part = slot.getAssignedPart();
				    if(part==null) continue;
					
				    if(part instanceof PCICard == false) continue;
					// Only PCI cards that the properties list as disk IOAs are examined.
					if(!props.isIOADisk(part.getName())) continue;
					
				    //IOA
					final PCICard disk = (PCICard)part;
					 final int available = disk.getDrivesAvailable();
					
					 // A negative available count means more drives are attached than the card
					 // allows; cards with a maximum of 0 are not reported. The overflow is shown
					 // as a positive number, so available -3 reports 3.
					 if(available<0 && disk.getMaxDrives()>0)
					 {
						 String message = LPARValidaterErrorMessages.getErrorMessage
								("Part.error.TooManyDASDAttached",
										new Object[] { part.getName(), set.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_),
												 set.getUserDefinedName(),
												 Integer.toString(0-disk.getDrivesAvailable())});     
						exceptions.add(new ConfigException(ConfigException.ERROR, message));
				     }
			    }
		    }
		}
	}
	
	//**************************************************************************************
	// These disk controllers cannot control internal drives in the listed towers
	//**************************************************************************************
	private void checkLuggerHobieInMantisTowers(LPARConfig SYS, Vector exceptions)
	{
		String[] MantisModels = new String []{"830",
			"840",
			"5074",
			"5079",
			"8079" ,
			"8093" };
		String[] MantisParts = new String[]{"5737",
				"5776",
				"0648",
				"5736",
				"5775",
				"0647"
		};
		int towersno = SYS.getNumTowers();
		for(int j = 0; j < towersno; j++)
		{
			Tower set = SYS.getTower(j);
			final String name = set.getName();
			boolean requiresMantis = false;
			// The tower name is matched exactly against the listed models, and unlisted towers are
			// skipped.
			for(int i = 0; i < MantisModels.length; i++)
			{
				if(name.equals(MantisModels[i]) == false) continue;
				requiresMantis = true;
				break;
			}
			if(!requiresMantis) continue;
			for(int i = 0; i < MantisParts.length; i++)
			{
				// Every placed instance of each listed controller feature in the tower is
				// examined.
				final Part[] luggers = set.getParts(MantisParts[i]);
				for(int k = 0; k < luggers.length; k++)
				{
					// Parts with these names are cast to PCICard, so getParts must return PCICard
					// instances for them.
					final PCICard disk = (PCICard) luggers[k];
					final int maximum = disk.getMaxDrives();
					final int available = disk.getDrivesAvailable();
					// Available equal to maximum means no internal drives are attached. Any
					// difference, for example max 12 and available 10, adds an error naming the
					// feature and its slot.
					if(maximum == available) continue;
					//** Internal problem, outline error
					final PartSlot container_slot = disk.getContainingSlot();
					final String location = container_slot.getName();
					final String tower_descr = set.getUserDefinedName();

					String message = LPARValidaterErrorMessages.getErrorMessage
							("Part.error.LuggerCannotControlInternalDrives",
									new Object[]{ MantisParts[i], set.mapSlotName(location, LPARConfig.usingInsulationLayer_),
											tower_descr});     
					exceptions.add(new ConfigException(ConfigException.ERROR, message));
				}
			}
		}
	}

	/**
	 * Look for duplicate Console IOA assignments in 9406_520 systems and
	 * invalid ECS IOA placement in 9406_550 systems.
	 */
	private void checkDuplicateConsoles(LPARConfig SYS, LPARConfigProperties props, Vector exceptions)
	{
		String systype = SYS.getSystemTowerName();
		// For 9406_520, slots C02 and C05 on tower 0's default backplane are compared; for
		// 9406_550 the same pair is checked for ECS IOAs. systype matches at most one model, so at
		// most one branch does work.
		if(systype.equals("9406_520"))
		{
			final Tower SYS_Tower = SYS.getTower(0);
			final Part part_sg1 = SYS_Tower.getSlotByName("C02", null).getAssignedPart();
			final Part part_sg2 = SYS_Tower.getSlotByName("C05", null).getAssignedPart();
			
			// These returns end the whole method, so nothing is reported when either slot is
			// empty.
			if(part_sg1==null) return;
			if(part_sg2==null) return;

			// Partitions are resolved through each slot group's assignment rather than through
			// getActualPartition.
			final Partition part_parti = SYS.getPartition(
					part_sg1.getContainingSlot().getContainingSlotGroup().getAssignedPartition(part_sg1.getContainingSlot()));
			final Partition part_parti2 = SYS.getPartition(
					part_sg2.getContainingSlot().getContainingSlotGroup().getAssignedPartition(part_sg2.getContainingSlot()));
			if(part_parti==null || part_parti2==null) return;
			final int partipartition = SYS.getPartitionNum(part_parti);
			final int partipartition2 = SYS.getPartitionNum(part_parti2);
			Console parti_console = part_parti.getPrimaryConsole();
			Console parti_console1 = part_parti2.getPrimaryConsole();
			
			// A warning is added when both slots belong to one partition, both parts are in the
			// IOA_LAN list, and that partition's primary console IOA sits in one of the two slots.
			// The else branch repeats the test with the console of the C05 owner, and at most one
			// warning is added.
			if(parti_console!=null && parti_console.getIOA()!=null && part_sg1!=null && part_sg2!=null 
					&& partipartition == partipartition2 && (parti_console.getIOA().equalsInSameSlot(part_sg1) || parti_console.getIOA().equalsInSameSlot(part_sg2))
					&& props.isInList("IOA_LAN", part_sg1.getName()) && props.isInList("IOA_LAN", part_sg2.getName()))
			{
				Object[] args = {SYS_Tower.mapSlotName("C02", LPARConfig.usingInsulationLayer_), SYS_Tower.mapSlotName("C05", LPARConfig.usingInsulationLayer_)};
				String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
						("Mis.error.IOALANInSlotsCreateRaceConditionForConsole"), args);
				exceptions.add(new ConfigException(ConfigException.WARNING, message));
			}
			else if(parti_console1!=null && parti_console1.getIOA()!=null && part_sg2!=null 
					&& part_sg1!=null && partipartition == partipartition2 && (parti_console1.getIOA().equalsInSameSlot(part_sg2) 
							||parti_console1.getIOA().equalsInSameSlot(part_sg1)) 
					&& props.isInList("IOA_LAN", part_sg2.getName()) && props.isInList("IOA_LAN", part_sg1.getName()))
			{
				Object[] args = {SYS_Tower.mapSlotName("C02", LPARConfig.usingInsulationLayer_), SYS_Tower.mapSlotName("C05", LPARConfig.usingInsulationLayer_)};
				String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
						("Mis.error.IOALANInSlotsCreateRaceConditionForConsole"), args);
				exceptions.add(new ConfigException(ConfigException.WARNING, message));
			}
		}
		if(systype.equals("9406_550"))
		{
			final Tower SYS_Tower = SYS.getTower(0);
			final Part part_sg1 = SYS_Tower.getSlotByName("C02", null).getAssignedPart();
			final Part part_sg2 = SYS_Tower.getSlotByName("C05", null).getAssignedPart();
			
			if(part_sg1==null || part_sg2==null) return;
			// Both slots holding ECS IOAs is an error for this model.
			if(props.isECSIOA(part_sg1.getName()) && props.isECSIOA(part_sg2.getName()))
			{
				Object[] args = {SYS_Tower.mapSlotName("C02", LPARConfig.usingInsulationLayer_), SYS_Tower.mapSlotName("C05", LPARConfig.usingInsulationLayer_), systype};
				String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage
						("Mis.warn.InvalidECSPlacementForCEC"), args);
				exceptions.add(new ConfigException(ConfigException.ERROR, message));
			}
		}
	}

	//****************************************************************************
	// [5608 5609 specified but SYS version is V5R4M5]   
	private void check5608andV5R4M5(LPARConfig SYS, Vector exceptions)
	{
		final String systemTowerName = SYS.getSystemTowerName();
		// Only 8203_E4A and 8204_E8A are checked, by looking for a 5608 or 5609 in the first I/O
		// tower.
		if (systemTowerName.equals("8203_E4A") || systemTowerName.equals("8204_E8A"))
		{
			Tower TWR1 = SYS.getFirstIOTower();
			String message = null;
			boolean using5608;
			// using5608 is assigned inside the condition so the message can name 5608 when it is
			// present. The 5609 lookup runs only when 5608 is absent.
			if((using5608=TWR1.contains("5608")) || TWR1.contains("5609"))
			{
				boolean OS53 = false; 
				boolean OSOther = false;
				int partitionno = SYS.getNumPartitions();
				for(int i=0;i<partitionno;i++)
				{
					Partition partition = SYS.getPartition(i);
					if(partition.getVersion().equals("V5R4M5"))
					{
						OS53   = true;
					}
					else
					{
						OSOther = true;
					}
					// The scan stops once both kinds of version have been seen, since the outcome
					// can no longer change.
					if(OS53 && OSOther) break;
				}
				// Error if V5R4M5 is the only version, warning if other versions exist too
				if(OS53==true)
				{
					// Partitions at V5R4M5 and at another version give a warning, and only V5R4M5
					// partitions give an error. No V5R4M5 partition, or no partitions at all,
					// gives nothing.
					String part_name ="5609";
					if(using5608) part_name = "5608";
					if(OSOther)
					{
					     message = LPARValidaterErrorMessages.getErrorMessage
                                         ("Part.warn.OSVersionFor5608and5609", part_name);
						exceptions.add(new ConfigException(ConfigException.WARNING, message));
					}
					else
					{
					     message = LPARValidaterErrorMessages.getErrorMessage
                         ("Part.error.OSVersionFor5608and5609", part_name);
						exceptions.add(new ConfigException(ConfigException.ERROR, message));
					}

				}
			}
		}
	}

	//*****************************************************************
	/**
	 * [CEC disks in 9125-F2A support only 1 disk of each type
	 */
	private void checkDisksIn9125_F2A(LPARConfig SYS, Vector exceptions)
	{
		boolean mayadd = true;
		// Only 9125_F2A is checked, and group P1 of tower 0 is cast to DriveBayGroup.
		if(SYS.getSystemTowerName().equals("9125_F2A"))
		{
			Tower TWR = SYS.getTower(0);
			DriveBayGroup P1=(DriveBayGroup)TWR.getSlotGroup("P1", null);
			// Any free drive position fails the rule, so both positions must be used.
			if(P1.getDrivesAvailable()>0)
			{
				mayadd = false;
			}
			//***Two drives!
			else if(P1.getNumSlots()>1) 
			{
				Part slotD1 = P1.getSlot(0).getAssignedPart();
				Part slotD2 = P1.getSlot(1).getAssignedPart();
				// With exactly one drive in each of the first two slots, differing feature names
				// fail. Two drives of one feature pass, and quantities other than 1 leave mayadd
				// true.
				if(slotD1 !=null && slotD1.getQuantity()==1 && slotD2 !=null && slotD2.getQuantity()==1)
				{
					if(!slotD1.getName().equals(slotD2.getName()))
					{
						mayadd = false; 
					}
				}
			}
			if(mayadd==false) 
			{
				exceptions.add(new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage
				("System.error.DisksIn9125_F2A")));
			}
		}
	}

	//**************************************************************************************
	// [IDE device in P4D1 controlled by the SCSI IOA in T12]
	//**************************************************************************************
	// The SCSI IOA in T12 that controls a device in P4D1 must be in an i5/OS partition.
	private void checkSCSIcontrollingIDE(LPARConfig SYS, Vector exceptions)
	{
		//***Only the 9406_570
		final String systype = SYS.getSystemTowerName();
		if (!systype.equals("9406_570"))
			return;
		int towerm = SYS.getNumTowers();
		for (int i = 0; i < towerm; i++)
		{
			Tower set = SYS.getTower(i);
			// Only the leading 9406_570 towers are scanned, because the loop stops at the first
			// tower of another model.
			if (!set.getName().equals("9406_570"))
				break;
			PartSlot SYS_IDE_CARD = set.getSlotByName("T12", null);
			// The owner of the T12 slot decides the outcome, and i-type owners pass.
			Partition part_parti = SYS.getPartition(SYS_IDE_CARD.getActualPartition());
			if(!part_parti.isiSeriesAny())
			{
				SlotGroup P2D1_group = set.getSlotGroup("P4D1", null);
				// The comparison is by identity: the error is raised only when the very part in
				// T12 is the IOA supporting the P4D1 group and P4D1 is occupied.
				if (P2D1_group.getSupportingIOA() == SYS_IDE_CARD.getAssignedPart()
						&& P2D1_group.getSlot("P4D1").getAssignedPart() != null)
				{
					String SYSname = SYS.getTower(1).getName();
					String SYS_WARN_1 = LPARValidaterErrorMessages.getErrorMessage
			        ("Part.error.IDEviaSCSImustBeI5OS",
			         new Object[] {set.mapSlotName("T12", LPARConfig.usingInsulationLayer_),
			                       set.mapTowerDesc(towerm, systype, SYSname,
			                           set.getDescription(), LPARConfig.usingInsulationLayer_)});
					ConfigException exMessage = new ConfigException(ConfigException.ERROR, SYS_WARN_1);
					exceptions.add(exMessage);
				}
			}
		}
		return;
	}
	
	/**
	 * AIX partitions: informs about DDR cards (1910, 5759) placed in slots of 133 or less.
	 */
	private void checkDDRCardsInSDRslots(LPARConfig SYS, LPARConfigProperties props, Vector exceptions)
	{
		// Every part in the system is visited, but only features 1910 and 5759 are examined.
		ListIterator pci_iterator = SYS.getAllParts().listIterator();
		while (pci_iterator.hasNext())
		{
			Part part = (Part) pci_iterator.next();
			String name = part.getName();
			if(!name.equals("1910") && !name.equals("5759")) continue;
			Partition partition = part.getPartition(SYS);
			// Only parts owned by an assigned AIX partition are considered.
			if (partition.isAixPartition() && !partition.isUnassigned())
			{
	        	PartSlot slot = part.getContainingSlot();
	        	Tower Tower = slot.getContainingTower();
	        	String TWRNm = Tower.getName();
	        	String slotLbl = slot.getName();
	        	String bpName = slot.getContainingBackplane().getName();
	        	// The slot speed comes from the properties as a string, keyed by tower, slot and
	        	// backplane names.
	        	String slotSpeed = props.getSlotSpeed(TWRNm, slotLbl, bpName);
	        	String message = null;
	        	// Any exception while parsing or building the message, including a missing speed,
	        	// becomes one INTERNAL entry for that slot instead of ending validation.
	        	try
	        	{
	        		int speed = Integer.parseInt(slotSpeed);
	        		// Speeds of 133 and below produce the information note, so "133" does and
	        		// "266" does not.
	        		if(speed<=133)
	        		{
	    				String slotBpName = Tower.mapSlotBpName(slotLbl, LPARConfig.usingInsulationLayer_);
			            message = LPARValidaterErrorMessages.getErrorMessage
			                ("Mis.info.DDRpartsInSDRslots",
							 new Object[] {name, slotBpName, Tower.getUserDefinedName()});
			            exceptions.add(new ConfigException(ConfigException.INFORMATION, message));
	        		}
	        	}
	        	catch(Exception ex)
	        	{
	        		message = "There is bad slot speed information for slot "+slotLbl+" in unit "+TWRNm;
	        		exceptions.add(new ConfigException(ConfigException.INTERNAL, message));
	        	}
			}
		}
	}
	
    
	/**
	 * Single-partition squadrons systems whose primary console is not a 5550
	 * need the load source in the first I/O tower.
	 */
	private void checkCECLoadSourceInSingleLPARSquadronsWithNoHMC(LPARConfig SYS, LPARConfigProperties props, Vector exceptions)
	{
		if(!props.isISeriesSquadronsSystem(SYS.getSystemTowerName())) return;
		// The rule applies only to systems the properties mark through isISeriesSquadronsSystem
		// that have exactly one partition.
		if(SYS.getNumPartitions()!=1) return;
		
		Partition partition = SYS.getPartition(0);
		LoadSource LOADSOURCE = partition.getLoadSource();
		Console primaryConsole = partition.getPrimaryConsole();
		Tower TWR1 = SYS.getFirstIOTower();
		// Without a load source or a primary console there is nothing to compare.
		if(LOADSOURCE==null || primaryConsole==null) return;
		// A primary console specified as 5550 exempts the configuration.
		if(primaryConsole.getSpecify()!=null && primaryConsole.getSpecify().equals("5550")) return;
		
		Part loadsource_Part = LOADSOURCE.getPart();
		if(loadsource_Part!=null)
		{
			Tower LETWR = loadsource_Part.getContainingTower();
			// The load source part's tower must equal the first I/O tower. A load source without a
			// part is not checked.
			if(!LETWR.equals(TWR1))
			{
				exceptions.add(new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage
		                ("System.error.RequireLoadSourceInCECForSingleLPAR")));
			}
		}
	}

    /**
     * 8246_L2B needs two disks of a supported type (or SAN boot) and a graphics adapter.
     */
    private void checkDefaultPartsForJunoL(LPARConfig sys, Vector exceptions)
    {
        if (sys.getSystemTowerName().equals("8246_L2B"))
        {
            Tower tower = sys.getTower(0);
            // The disk error is raised only when no listed disk feature reaches two in tower 0 and
            // SAN boot is not configured. For example, one EL03 and one 1790 still fail, because
            // the counts are per feature.
            if (tower.getNumDisksPerTower("EL03") < 2 && tower.getNumDisksPerTower("EL02") < 2
                    && tower.getNumDisksPerTower("1790") < 2 && tower.getNumDisksPerTower("1775") < 2
                    && tower.getNumDisksPerTower("1890") < 2 && tower.getNumDisksPerTower("1995") < 2
                    && !sys.isSANBootConfiguredInSystem())
            {
                String msg = LPARValidaterErrorMessages.getErrorMessage("System.error.DisksIn8246_L2B");
                exceptions.add(new ConfigException(ConfigException.ERROR, msg));
            }
            // A graphics adapter of either listed feature must be in tower 0.
            if (tower.getPartCount("5269") == 0 && tower.getPartCount("EL08") == 0)
            {
                String msg = LPARValidaterErrorMessages.getErrorMessage("System.error.GraphicAdapterIn8246_L2B");
                exceptions.add(new ConfigException(ConfigException.ERROR, msg));
            }
        }
    }

	/**
	 * Warns about the 5913 controller in 8202_E4B and 8205_E6B systems.
	 */
	private void checkCubicInJupiter(LPARConfig SYS, Vector exceptions)
    {
		if(!("8202_E4B".equals(SYS.getSystemTowerName()) || "8205_E6B".equals(SYS.getSystemTowerName())))
			return;
		boolean has5913 = false;
		// At most one warning is added, however many 5913 parts are placed, because the loop stops
		// at the first one.
		for(Part part : SYS.getAllParts())
		{
			if(!"5913".equals(part.getName())) continue;
			has5913 = true;
			break;
		}
		if(!has5913) return;
		//We do have one. Outline the problem.
		String message = LPARValidaterErrorMessages.getErrorMessage("Part.warn.ControllerNoiseNoParts",
				new Object[] {"5913"});
		exceptions.add(new ConfigException(ConfigException.WARNING,message));
    }

    /**
     * Informs when IVM mode has more than 3 partitions.
     */
    
    private void checkPartitionsInIVMmode(LPARConfig sys, Vector exceptions)
    {
        // Information is added only in IVM validation mode and when the count exceeds 3, so 4
        // partitions trigger it and 3 do not.
        if (sys.isValidationModeIVM() && sys.getNumPartitions() > 3)
        {
            String message = LPARValidaterErrorMessages.getErrorMessage("Partition.information.IVMmoreThen3Partitions",
                    new Object[0]);
            exceptions.add(new ConfigException(ConfigException.INFORMATION, message));
        }
    }

}//end main CLASS

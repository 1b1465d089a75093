package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * <p>Validator to check that a part can be added to a slot group.</p>
 */
public class Validater_AddPart_CanBeInSlotGroup extends Validater {

	/**
	 * Validation state for the add is kept in props, which validate sets on every call and the
	 * private helpers read, so those helpers must only run after validate has set it.
	 */
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
	private LPARConfigProperties props = null;
     
	Validater_AddPart_CanBeInSlotGroup()
    {
    }

/**
 * Validate:
 * 
 *			IOP or IOA in an AIX expansion tower
 *			IOA that needs an IOP
 *			IOPless only IOA
 *			adjacent iop
 *			IOAs that cannot coexist with an added IOP
 * 
 *  @param config   LPAR configuration to be validated
 * @param towerIndex where the add will occur
 * @param slotGroupIndex where the add will occur
 * @param slotIndex where the add will occur
 * @param configObject part to be added
 */
 @Override
 public void validate(LPARConfig config, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject configObject )throws ConfigException
 {
	// check that part object can be added to this tower.
	Tower tower = config.getTower(towerIndex);

	// Get the SlotGroup
	SlotGroup slotgroup = tower.getSlotGroup(slotGroupIndex);		

	// Stored in the field because checkIOPlessOnlyIOA, canCoexistWithIOP and hasAdjacentIOP read
	// props rather than taking it as a parameter.
	props = config.getProperties();		
	String partName = configObject.getName();

	// Get the current slot
	PartSlot ss = slotgroup.getSlot(slotIndex);
		
	// IOPs and IOAs may not be added to an AIX expansion tower
	boolean isPSeriesExpTower = config.getProperties().isAIXExpansionTower(tower.getName());
		// Checks run when the part is neither an IOP nor an IOA, or when the tower is not an AIX
		// expansion tower; an IOP or IOA added to an AIX expansion tower falls to the else branch
		// and is rejected.
		if (!((configObject instanceof PCIIOP) || (configObject instanceof PCIIOA)) || !isPSeriesExpTower)
		{	
			if (configObject instanceof PCIIOA)
			{
				PartSlot ss1 = slotgroup.getSlot(slotIndex);
				// Despite its name, needsIOP is true when an IOP already controls this IOA at the
				// target slot.
				boolean needsIOP = ((PCICard)configObject).getControllingIOPForPart(ss1) != null;  // see if an IOP currently controls this IOA
						
				// The IOPless-only check runs before the IOP requirement check, so its errors are
				// reported first.
				if (props.isIOPlessOnlyIOA(partName))
				{
					checkIOPlessOnlyIOA(config, towerIndex, slotgroup, ss, (Part)configObject);
				}
				// determine if the IOA actually needs an IOP.

				Partition prt = config.getPartition(ss1.getActualPartition());
				if (!prt.isiSeries())
				{
					// There might be no O/S partitions yet, but the user is adding an IOA.  But I need
					// a partition to adjudicate every time I call needsIOP().  So, just get a copy of
					// one - if I have one that make me happy.	So step thru them and find any O/S partition.
					if (props.isSynergySystem(config.getSystemTowerName()) && props.isISeriesExpansionTower(tower.getName()))					
					{
						// On a Synergy system's iSeries expansion tower, the first iSeries
						// partition is used instead; if none exists, prt stays null and is passed
						// on as null.
						prt = null;
						int numPtns = config.getNumPartitions();
						for (int j = 0; j < numPtns; ++j)
						{
							Partition x = config.getPartition(j);
							if (x.isiSeries())
							{
								prt = x;
								break;
							}
						}
					}
				}

				// Negated: true when config.needsIOP reports that this IOA does not need an IOP
				// here.
				boolean needsIOP_On500Series = !config.needsIOP(partName, tower, ss1, prt);

				// The error is raised only when no IOP controls the IOA and the configuration says
				// one is required.
				boolean throwerror  = false;
				if (needsIOP)
				{
					// OK.
				}
				else
				{
					//  No IOP is controlling the IOA
					if (needsIOP || needsIOP_On500Series)
					{
						throwerror = false;
					}	
					else
					{
						throwerror = true;
					}
				}
				if (throwerror)
				{
					throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupRequiredIOP"));
				}

			}  // end if PCIIOA
						
			// check for adjacent IOPs
			if (configObject instanceof PCIIOP)
			{
				// check if adjacent slots can take another IOP.
				if (hasAdjacentIOP(tower, ss, partName) && (!isIopExceptionToRule(config.getTower(towerIndex).getName(),partName,slotIndex)))
				{					
					// A 9844 at slot index 1 in the listed towers is exempt from this rule.
					throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupAdjacentIOP"));
				}
			}	

			// An IOP in the first slot may not sit beside an exempt IOP in slot C02 of the second slot group.
			if (configObject instanceof PCIIOP)
			{
				String towName = config.getTower(towerIndex).getName();
				SlotGroup secondGroup = tower.getSlotGroup(1);
				String c02PartName = "";
				try
				{
					// Looks at the first two slots of slot group 1 for C02. If a lookup throws,
					// c02PartName stays empty, the exemption test is false and no error follows.
					for (int i = 0; i < 2; i++)
					{
						PartSlot nextSlot = secondGroup.getNextSlot(i);
						String nextSlotName = (nextSlot != null) ? nextSlot.getName() : null;
						if (nextSlot != null && nextSlotName.equals("C02"))
						{
							Part part = nextSlot.getAssignedPart();
							if (part != null && part instanceof PCIIOP)
							{
								c02PartName = part.getName();
							}
						}
					}
				}
				catch (Exception e)
				{
					// slot group or slot not available
				}
				// Slot index 1 is passed so that only the tower name and the C02 part decide the
				// exemption; the error fires only when adding to slot index 0.
				if (slotIndex == 0 && isIopExceptionToRule(towName, c02PartName, 1))
				{
					throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupAdjacentIOP"));
				}
			}
									
			// IOAs from this slot on must be able to coexist with the added IOP.
		
			if (configObject instanceof PCIIOP)
			{
				String iopnames = "";

				// Walks from the target slot itself to the end of the group; getNextSlotIndex
				// returns -1 after the last slot.
				for (int i = slotIndex; i != -1; i = slotgroup.getNextSlotIndex(i))
				{
					PartSlot pslot = slotgroup.getSlot(i);
					Part part = pslot.getAssignedPart();
					if (part != null)
					{
						if (part instanceof PCIIOA)
						{
							if (!canCoexistWithIOP(part, (Part)configObject, config))
							{
								// Every conflicting slot is collected, space-separated, so a
								// single error lists all IOAs that would have to be removed.
								iopnames += tower.mapSlotName(slotgroup.getSlot(i).getName(), LPARConfig.usingInsulationLayer_) + " ";
							}
						}
					}				
				}	

				if (!iopnames.equals(""))
				{
					throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupRemoveIOA", new Object[]{iopnames}));						
				}						
			}
			return;
		}
		else
		{
           throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddOS400PartInPSeriesExpansionTower"));
		}	
   }
	
       /**
    * An IOPless only IOA may not be controlled by an IOP unless its slot runs in dual mode.
    * In the system unit of certain systems it also needs a processor that supports IOPless only IOAs.
    */
   private void checkIOPlessOnlyIOA (LPARConfig config, int towerIndex, SlotGroup slotgroup, PartSlot sl, Part ca) throws ConfigException
   {
   		// A controlling IOP is allowed only when the slot runs in dual mode.
   		PCIIOP lloc = null;
   		if (ca instanceof PCICard)
			lloc = ((PCICard)ca).getControllingIOPForPart(sl);
		Tower tower = config.getTower(towerIndex);
		String thisPartName = ca.getName();
		
		if (lloc != null)
		{
			if (!tower.isRunningAsDualMode(ca, sl, null))
	 		{
	           throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.NoIOPAllowed", new Object[]{thisPartName})); 		
	 		}
		}	

		String systemTowerName = config.getSystemTowerName();
   		if (props.isISeriesSquadronsSystemOrLater(systemTowerName))
		{
			// Tower index 0 is treated as the system unit even if its name is not listed as one.
			if (towerIndex == 0 || props.isSystemUnit(config.getTower(towerIndex).getName()))
			{
				// Restrict to these boxes:
				if (systemTowerName.equals("9406_520")
				 || systemTowerName.equals("9405_520")
				 || systemTowerName.equals("9406_550")
				 || systemTowerName.equals("9406_570")
				 )
				{

					// The processor feature code always comes from tower 0, whatever tower the
					// part is added to.
					Tower tt = config.getTower(0);
					String proc = tt.get4DigitProcessorFeatureCode();
					if (!props.isProcSupportingIOPlessOnlyInCEC(proc))
					{
						throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.WrongProcForIOPlessOnly", new Object[]{proc, thisPartName}));
					}
				}
			}
		}                  		
   }

    
   /**
    * True only when all three hold: a listed tower, part 9844 and slot index 1.
    */
   private boolean isIopExceptionToRule(String towerName,String partName,int slotIndex)
   {
   		boolean iopRuleException = false;
		// A 9844 in slot index 1 of these towers is exempt from the adjacent IOP rule.
	    if ((towerName.equals("5094") || 
	    	 towerName.equals("5088") || 
	    	 towerName.equals("5095") || 
	    	 towerName.equals("5294") || 
	    	 towerName.equals("0588") || 
	    	 towerName.equals("0595")) & 
			(partName.equals("9844")& slotIndex == 1 ))
	    {
	    	iopRuleException = true;	    	
	    }  	   
	   return iopRuleException;
   }
   
    /*
    * Return true if this IOP and IOA can coexist.
    */
	private boolean canCoexistWithIOP(Part ioa, Part iop, LPARConfig config)
	{
		// The result depends only on the IOA name and the system tower; the iop argument does not
		// change it.
		boolean sts = false;
		String ioaPartName = ioa.getName();

		if (props.isIOAThatDoNotNeedIOPSupportInList(ioaPartName)
			|| (props.isEMBIOA(ioaPartName))
			|| props.isDaughterIOA(ioaPartName)
			|| props.isInternalPart(ioaPartName)
			|| props.isDualModeIOAforSystem(ioaPartName,config.getSystemTowerName()) 			
			)
		{
			sts = true;
		}
		return sts;
	}
	
	//Looks for an IOP in the slot below or above this one, using the slot order
	//given by getSlotByEADS.
	private boolean hasAdjacentIOP(Tower tower, PartSlot partSlot, String partName)
	{
		boolean sts = false;
		
		String slotname = partSlot.getName();
				
		// Neighbours are the previous and next entries in this list, not physical slot numbers. If
		// the slot is absent, there is no adjacency.
		String[] adjacentSlots = props.getSlotByEADS(tower,partSlot);
		
		int slotIndex = -1;
		for (int i = 0; i < adjacentSlots.length; i++)
		{
			if (slotname.equals(adjacentSlots[i]))
			{
				slotIndex = i;
				break;	
			}		
		}
		
		if (slotIndex>=0)  //Found the current slot.
		{
			if (slotIndex>0) //Look at the down slot.
			{
  				Part part = tower.getPartBySlotName(adjacentSlots[slotIndex-1]); 				
				if (part != null)
				{
					// An IOP below counts unless its internal name is listed by
					// isNotRequiresINSIOA.
					sts = ((part instanceof PCIIOP) && !props.isNotRequiresINSIOA(part.getNameInternal()));
				}
			}
			if (!sts && ((slotIndex+1) < adjacentSlots.length)) //Look at the up slot.
			{
  				// The slot above is checked only when the added part itself is not in that list;
  				// any IOP found there counts.
  				if ( !props.isNotRequiresINSIOA(partName))
  				{			
	  				Part part = tower.getPartBySlotName(adjacentSlots[slotIndex+1]);
					if (part != null)
					{
						sts = (part instanceof PCIIOP);
					}
				}
			}									
		}		
		
		return sts;
	}

/**
 *
 * @param config LPAR configuration to be validated
 */
@Override
public void validate(LPARConfig config) throws ConfigException
{
	throwExceptionIfNeeded(new DetailValidationVisitor().visitValidator(config,this));
}
	
}

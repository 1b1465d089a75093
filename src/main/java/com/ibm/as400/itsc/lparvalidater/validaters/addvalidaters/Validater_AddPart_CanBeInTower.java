package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_580X;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.List;

/**
 * Checks an added part against tower-level rules: 9844 limits, IOPs allowed in 5075-type towers,
 * expansion-tower exclusions, 9111_520 notices and controller reach over homerun and TRES drawers.
 */
public class Validater_AddPart_CanBeInTower extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

	// indices into parts5075 by system unit
	private static final int index270 = 0;
	/**
	 * Row indices into parts5075, chosen from the name of tower 0. For example, a 5075 under an
	 * 810 uses row 1, and under any system other than 9406_270 or 810 it uses row 3.
	 */
	private static final int index810 = 1;
	private static final int indexXXX = 3;
	
	
   /**
    * Each row lists the only IOPs accepted; parts that are not IOPs are not checked against it.
    */
   private static final String [][] parts5075 = 
   {
	   {	"2842", "2844", "2890", "2891", "2892", "2899"	,	"9844"	}
	,  {	"2842", "2843", "2844", "2890", "2891", "2892", "2899"	}
	,  {"2842", "2843", "2844", "2790", "2791", "2792", "2799"	}
   , {	"2843", "2844", "2790", "2791", "2792", "2799"	,	"9744"	}
   , {	"2843", "2844", "2790", "2791", "2792", "2799"	}
	
   };


    Validater_AddPart_CanBeInTower()
    {
    }

/**
 *
 * @param config   LPAR configuration to be validated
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

	// Expansion Tower or System Unit
 	LPARConfigProperties props = config.getProperties();
	String towName = tower.getName();
	String partName = configObject.getName();
	
	// At most one 9844 per tower, and none in a non-first tower named 9406_570 or 9406_MMA.
	if (partName.equals("9844") &&
	      ((tower.getPartCount("9844")>0) ||  // already = 1
	       (towerIndex>0 && (towName.equals("9406_570") ||towName.equals("9406_MMA"))))) 		{			
		throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotAvailable", partName));
	}	
	
	// Only the listed IOPs are allowed in a 5075, or in a 5095 attached to a 9406_270.
	if (towName.equals("5075") || (towName.equals("5095")) && (config.getTower(0).getName().equals("9406_270")))
	{
		// && binds tighter than ||, so a 5075 is checked under any system, but a 5095 only under a
		// 9406_270.
		int partIndex = -1;
		if (config.getTower(0).getName().equals("9406_270"))
		{
			partIndex = index270;			
		}
		else if (config.getTower(0).getName().equals("810"))
		{
			partIndex = index810;		
		}else
		{
			partIndex = indexXXX;		
		}		
		
		// If this is a IOP card.
		if (props.isIOP(partName.trim()))
		{
			boolean found = false;
			for (int i = 0;i<parts5075[partIndex].length && !found;i++)
			{
				// Exact match against the untrimmed part name, although isIOP was given the
				// trimmed name.
				if (partName.compareTo(parts5075[partIndex][i]) == 0)
				{
					found = true;					
				}
			}
			if (!found)
			{
				throw new ConfigException(java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinTower"), partName, tower.getName(), config.getTower(0).getName()));
			}															
		}			
	}

	// Applies to every tower, after the 5075 IOP list check.
	if (props.isPartNotAllowedInExpTower(config.getTower(0).getName(), towName, configObject.getName().trim()))
	{
		throw new ConfigException(java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinTower"), configObject.getName(), towName, config.getTower(0).getName()));
	}

	// Informational checks for parts added to a 9111-520
	if(towName.equals("9111_520")){
		// Each notice is thrown as a ConfigException with severity WARNING, so when one fires,
		// homeRunChecks is not reached. A 6312 raises a notice only in C04 or C05.
		SlotGroup slotgroup = tower.getSlotGroup(slotGroupIndex);		
		PartSlot ss = slotgroup.getSlot(slotIndex);
		String slotName = ss.getName();
		if (configObject.getName().equals("5703")){
			informationalMessageFor5703(config,tower);
		}
		else if (configObject.getName().equals("6312")){
			informationalMessageFor6312(config,tower, slotName);
		}
		else if (configObject.getName().equals("2947")){
			informationalMessageFor2947(config,tower);
		}
	}
	
	homeRunChecks(config, tower, configObject);	
	
   }

	/*
	 * Checks the drawers that a disk controller may reach when homerun and TRES drawers are mixed.
	 */						
	private void homeRunChecks(LPARConfig config, Tower tower, LPARConfigObject configObject) throws ConfigException
	{
		LPARConfigProperties props = config.getProperties();

		 Tower tower1 = null;
		 Tower tower2 = null;
		 Tower tres = null;
		 boolean hrnFound = false;
		 boolean tresFound = false;                   
									
		// If this object is being added to a diskdrawer
		if(props.isDriveDisk(configObject.getName()) &&
			(props.isHomeRunDrawer(tower.getName()) || props.isTresTower(tower.getName()))) 								
		{					
			// The cast holds because isDriveDisk was checked. A disk with no controller skips all
			// of these checks.
			Part prtCntlr = ((Disk)configObject).getControllingPart(); // look for the controller
			if (prtCntlr == null) 
				return;
			
			// Get controller disk drawer
			Tower prntTwr = prtCntlr.getContainingTower();	

			// Find the homerun and TRES drawers holding parts under this controller.
			for (Part p : PCICard.flattenControlleePartList(prtCntlr.getRecursiveControlleePartList()))
			 {
				// tower1 is the first homerun drawer other than the target, tower2 a second,
				// distinct one, and tres the last TRES drawer seen.
				Tower childTwr = p.getContainingTower();	
	 
				if (props.isHomeRunDrawer(childTwr.getName()))
				{
					hrnFound = true;
					if (childTwr != tower && tower1 == null)
					{
						tower1 = childTwr;
					}
					else				
					{
						if (childTwr != tower && childTwr != tower1 &&tower2 == null)
							tower2 = childTwr;
					}  
				}      
				else
					if  (props.isTresTower(p.getContainingTower().getName()))
					{
						tresFound = true;
						tres = childTwr;
					}
			}
			      			 
			// Rejects the add when the controller already reaches a TRES drawer and another
			// homerun drawer and the target is neither; the message names the TRES drawer.
			if (tresFound && tres != null && hrnFound && tower1 != null && tower != tres && tower != tower1)
			{
				String showTwrName = tower.getUserDefinedName();
				if (tresFound && tres != null)
				{
					showTwrName = tres.getUserDefinedName();	
				}
				throw new ConfigException((java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerLimitWithTresAndHomeRun"), 
				prtCntlr.getName(), prtCntlr.getContainingSlot().getName(), prtCntlr.getContainingTower().getUserDefinedName(),
				showTwrName)));
			}
			// Adding to a TRES drawer is rejected when the controller already reaches two other
			// homerun drawers.
			if (hrnFound && tower1 != null && tower2 != null && props.isTresTower(tower.getName()))
			{
				String showTwrName = tower.getUserDefinedName();
				if (tresFound && tres != null)
				{
					showTwrName = tres.getUserDefinedName();	
				}
				throw new ConfigException((java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerLimitWithTresAndHomeRun"), 
				prtCntlr.getName(), prtCntlr.getContainingSlot().getName(), prtCntlr.getContainingTower().getUserDefinedName(),
				showTwrName)));				
			}
			// Now check for the TRES 2-drawer restriction.
			if (props.isTresTower(prntTwr.getName()) 
				&& tresFound 	&& props.isCubicIOA(prtCntlr.getName()))
			{
				// Switch setting 2 without setting 1 is treated as dual mode.
				boolean isDualMode = false;
				// The cast assumes the controller's TRES tower is a Tower_580X.
				List lst = ((Tower_580X)prntTwr).getPossibleSwitchSettings((PCICard)prtCntlr);
				if (!lst.contains(Integer.valueOf(1)) && lst.contains(Integer.valueOf(2)))
				{
					isDualMode = true;
				}
				if (isDualMode) 
				{
					Tower_580X lpst = ((Tower_580X)prntTwr);
					PCICard supp1 = lpst.getDbgP3_1().getSupportingIOA();
					PCICard supp2 = lpst.getDbgP3_2().getSupportingIOA();
					PCICard supp3 = lpst.getDbgP3_3().getSupportingIOA();
					PCICard supp4 = lpst.getDbgP3_4().getSupportingIOA();
					// Applies when all four groups are empty or held by this controller, with at
					// least one held in each pair (1,2) and (3,4). The add is then allowed only in
					// the controller's own tower with no homerun drawer reached.
					if ( (supp1 == null || supp1 == prtCntlr)
					&& (supp2 == null || supp2 == prtCntlr)
					&& (supp3 == null || supp3 == prtCntlr)
					&& (supp4 == null || supp4 == prtCntlr)
					&& !(supp1 == null && supp2 == null)
					&& !(supp3 == null && supp4 == null))
					{
						if (tower != prntTwr || hrnFound)
						{
							throw new ConfigException((java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ControllerLimitWithTresMode2"), 
							 prtCntlr.getName(),prtCntlr.getContainingSlot().getName(), prtCntlr.getContainingTower().getUserDefinedName(),prtCntlr.getContainingTower().getUserDefinedName())));				
						}
					}
				}				 
			}
		}		
	}
	
		
	private void informationalMessageFor5703(LPARConfig config, Tower tower)throws ConfigException{
		// Caller checks that the tower is a 9111-520.
		throw new ConfigException(ConfigException.WARNING, java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.AIX5703_6584WarningMessage"), tower.mapSlotName("C05", LPARConfig.usingInsulationLayer_), tower.mapSlotName("C06", LPARConfig.usingInsulationLayer_)));
	}
 
	private void informationalMessageFor6312(LPARConfig config, Tower tower, String slotName)throws ConfigException{
		// Caller checks that the tower is a 9111-520.
		if (slotName.equals("C04")){
			throw new ConfigException(ConfigException.WARNING, java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.AIX6312_6584WarningMessage"), tower.mapSlotName("C04", LPARConfig.usingInsulationLayer_), "6584"));
		}
		else if(slotName.equals("C05")){
			throw new ConfigException(ConfigException.WARNING, java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.AIX6312_6584WarningMessage"), tower.mapSlotName("C05", LPARConfig.usingInsulationLayer_), "6594"));
		}		
	}
	
	private void informationalMessageFor2947(LPARConfig config, Tower tower)throws ConfigException{
		// Caller checks that the tower is a 9111-520.
		throw new ConfigException(ConfigException.WARNING, java.text.MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.AIX2947_6584WarningMessage"), tower.mapSlotName("C05", LPARConfig.usingInsulationLayer_), tower.mapSlotName("C06", LPARConfig.usingInsulationLayer_)));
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

package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.Constant;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Expansion tower with four drive bay groups. The I/O adapters controlling
 * the drive bay groups decide which soft switch settings the tower can use.
 */

public class Tower_580X extends TowerInfinibandExpansionUnit
{
	public static final String COPYRIGHT = 
	"(C)Copyright IBM Corp. 2009";
	DriveBayGroup dbgP3_1=null;
	DriveBayGroup dbgP3_2=null;
	DriveBayGroup dbgP3_3=null;
	DriveBayGroup dbgP3_4=null;
	/**
	 * Controllers are compared by identity (==) throughout, never with equals.
	 */
	PCICard ioaConnectedToDBGP3_1=null;
	PCICard ioaConnectedToDBGP3_2=null;
	PCICard ioaConnectedToDBGP3_3=null;
	PCICard ioaConnectedToDBGP3_4=null;
	
	public DriveBayGroup getDbgP3_1() {
		return dbgP3_1;
	}

	public DriveBayGroup getDbgP3_2() {
		return dbgP3_2;
	}
	
	public DriveBayGroup getDbgP3_3() {
		return dbgP3_3;
	}
	
	public DriveBayGroup getDbgP3_4() {
		return dbgP3_4;
	}

	@Override
	public void defaultLayout() throws ConfigException {
		
	}

	@Override
	public Part[] getExcludedFeatures()
	{
		return new Part[]{};
	}

	@Override
	public Part[] getRequiredFeatures(LPARConfig p_Config) throws ConfigException
	{
		return new Part[]{};
	}
	@Override
	public void initValidaters()
	{
	}
	/**
	 * Sets up local managment of the dbgs and supporting ioas for softswitch checking
	 */
	private void setupDBGSupportingIOAVariables()
	{
		//initialize the ioas that control each dbg
		if(dbgP3_1==null)
		{
			// The cached controllers keep their earlier values here, which are null until the
			// groups are set.
			return;
		}
		// Only the first group is null-checked, so the other three groups must be set whenever the
		// first is.
		ioaConnectedToDBGP3_1=dbgP3_1.getSupportingIOA();
		ioaConnectedToDBGP3_2=dbgP3_2.getSupportingIOA();
		ioaConnectedToDBGP3_3=dbgP3_3.getSupportingIOA();
		ioaConnectedToDBGP3_4=dbgP3_4.getSupportingIOA();
	}
	
	
	/**
	 * Are there any parts in the drive bay groups of this frame controlled by an IBM i partition
	 * @return true if at least one such part exists
	 */
	private boolean doesTowerHaveIBMiDASDConfigured()
	{
		boolean iSeriesPartitionParts=false;
		List<Part> thisTowerParts=getAllParts();
		for (Part part : thisTowerParts)
		{
			//only care about disks and there controllers
			if(!getDriveBayGroups().contains(part.getContainingSlot().getContainingSlotGroup()))
				continue;
			//the partition of the supporting ioa decides if this is ibm i dasd
			DriveBayGroup dbg=(DriveBayGroup) part.getContainingSlot().getContainingSlotGroup();
			// The contains test above guarantees the cast. A group holding a part must have a
			// supporting IOA, because its partition is read without a null check.
			if(dbg.getSupportingIOA().getPartition(getContainingConfig()).isiSeries())
				iSeriesPartitionParts=true;
		}
		return iSeriesPartitionParts;
	}

	
	/**
	 * Returns a list of the "behaviors" the IOA wants from the tower it is in
	 * (it's just a different way to word the softswitch stuff).
	 * 
	 * @param a_ioa The card for which you need the possible settings
	 */
	public List<Integer> getPossibleSwitchSettings(PCICard a_ioa)
	{
		// The setting checks read only the cached controller fields, so these must be refreshed
		// first or a stale controller decides the result.
		setupDBGSupportingIOAVariables();
		List<Integer> ret=new Vector<Integer>();
		boolean isPendingIOAISeriesAny=false;//flag true if the new ioa will be isAny
		// Each step is null-guarded, so a card not yet in a config or partition counts as not
		// isiSeriesAny.
		if(a_ioa!=null&&a_ioa.getContainingConfig()!=null&&a_ioa.getPartition(a_ioa.getContainingConfig())!=null&&a_ioa.getPartition(a_ioa.getContainingConfig()).isiSeriesAny())
		{
			isPendingIOAISeriesAny=true;
		}
		//add all possible modes for this tower, drop any that can't be satisfied based on the new requirement
		if(canTowerAllowSwitchSettingOne())
		{
			ret.add(Constant.SWITCHSETTING1);//can be switch setting one
		}
		if(canTowerAllowSwitchSettingTwo())
		{
			ret.add(Constant.SWITCHSETTING2);//can be switch setting two
		}
		// A card in an isiSeriesAny partition removes setting four even when the tower itself
		// would allow it.
		if(canTowerAllowSwitchSettingFour()&&!isPendingIOAISeriesAny)
		{
			ret.add(Constant.SWITCHSETTING4);//can be switch setting four
		}
		return ret;
	}
	/**
	 * Returns true if the tower can be placed in switch setting 1.
	 * 
	 * @return
	 */
	private boolean canTowerAllowSwitchSettingOne()
	{
		boolean ret=true;
		//setting one works for everything except for SSDs.
		if(towerContainsSSDDrives())
		{
			return false;
		}
		//all dbgs that have a controller have to share the same controller
		else if(     (ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_1!=ioaConnectedToDBGP3_2)//do two and one competing?
				||(ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_1!=ioaConnectedToDBGP3_3)//do 1 and three compete?
				||(ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_1!=ioaConnectedToDBGP3_4)//do 1 and 4 com
				||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_2!=ioaConnectedToDBGP3_3)//do 2 and 3 com
				||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_2!=ioaConnectedToDBGP3_4)//do 2 and 4 com
				||(ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_3!=ioaConnectedToDBGP3_4))//do 3 and 4 com
		{
			// Null controllers never conflict. Card A on groups 1 and 3 with 2 and 4 empty passes;
			// card A on group 1 and card B on group 4 is refused.
			ret=false;
		}
		return ret;
	}
	/**
	 * Returns true if the tower can adhere to two part management style.
	 * 
	 * @return
	 */
	private boolean canTowerAllowSwitchSettingTwo()
	{
		boolean ret=true;
		//bad config
		if((ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_1!=ioaConnectedToDBGP3_2)//do two and one competing?
				||(ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_3!=ioaConnectedToDBGP3_4))//do 3 and 4 com
		{
			// Each half may have at most one controller; two different cards on groups 1 and 2, or
			// on 3 and 4, rule out setting two.
			ret=false;
		}
		//one of the controllers can't support two partition management or there are no controllers yet
		else if((ioaConnectedToDBGP3_1!=null&&!prop.isCubicIOA(ioaConnectedToDBGP3_1.getName()))
				||(ioaConnectedToDBGP3_2!=null&&!prop.isCubicIOA(ioaConnectedToDBGP3_2.getName()))
				||(ioaConnectedToDBGP3_3!=null&&!prop.isCubicIOA(ioaConnectedToDBGP3_3.getName()))
				||(ioaConnectedToDBGP3_4!=null&&!prop.isCubicIOA(ioaConnectedToDBGP3_4.getName()))
				||((ioaConnectedToDBGP3_1==null&&ioaConnectedToDBGP3_2==null)&&(ioaConnectedToDBGP3_3==null&&ioaConnectedToDBGP3_4==null)))
		{
			//a single ioa can't control dbgs of both halves of the tower
			if((ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_1==ioaConnectedToDBGP3_3)
					||(ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_1==ioaConnectedToDBGP3_4)
					||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_2==ioaConnectedToDBGP3_3)
					||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_2==ioaConnectedToDBGP3_4))
			{
				// Reached for non-cubic cards or a tower with no controllers at all. The only
				// remaining rule is that no card controls groups in both halves, so an empty tower
				// passes.
				ret=false;
			}
		}
		else
		{
			//get a reference to the first I/O adapter connected to the tower
			PCICard connectedIOA=ioaConnectedToDBGP3_1;
			// Picks the first non-null controller in group order. One always exists, because the
			// all-null tower took the earlier branch.
			if(connectedIOA==null)connectedIOA=ioaConnectedToDBGP3_2;
			if(connectedIOA==null)connectedIOA=ioaConnectedToDBGP3_3;
			if(connectedIOA==null)connectedIOA=ioaConnectedToDBGP3_4;
			
			//allowed if different I/O adapters control the dbgs, there are ssd drives
			//or one half of the tower has no controller yet
			if((ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_1!=connectedIOA)
					||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_2!=connectedIOA)
					||(ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_3!=connectedIOA)
					||(ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_4!=connectedIOA)
					||towerContainsSSDDrives()
					||(ioaConnectedToDBGP3_1==null&&ioaConnectedToDBGP3_2==null)||(ioaConnectedToDBGP3_3==null&&ioaConnectedToDBGP3_4==null))
			{
				// All controllers here are cubic and each half has at most one. If different cards
				// serve the two halves, the result is true. One card spanning both halves passes
				// only when the tower has SSD drives, or when one half has no controller.
				ret=true;
			}
			//a single ioa controls every dbg
			else
			{
				ret=false;
			}
		}
		return ret;
	}

	private boolean towerContainsSSDDrives()
	{
		// All four groups must be non-null here.
		if(!dbgP3_1.containsSSDDrives()&&!dbgP3_2.containsSSDDrives()&&!dbgP3_3.containsSSDDrives()&&!dbgP3_4.containsSSDDrives())
		{
			return false;
		}
		return true;
	}

		private boolean canTowerAllowSwitchSettingFour()
		{
			//ibm i dasd in the tower rules out setting four
			if(doesTowerHaveIBMiDASDConfigured())
			{
				return false;
			}
			//no ssd drives in setting four
			else if(towerContainsSSDDrives())
			{
				return false;
			}
			//can't use the same controller for two gorups
			else if((ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_1==ioaConnectedToDBGP3_2)||(ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_3==ioaConnectedToDBGP3_4))
			{
			
				// In setting four each group of a half needs its own card.
				return false;
			}
			//one of the ioas is already paired
			else if((ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_1.isPCICardCurrentlyPaired())||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_2.isPCICardCurrentlyPaired())||(ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_3.isPCICardCurrentlyPaired())||(ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_4.isPCICardCurrentlyPaired()))
			{
				return false;
			}
			//a single controller can't control dbgs of both halves of the tower
			else if((ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_1==ioaConnectedToDBGP3_3)
					||(ioaConnectedToDBGP3_1!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_1==ioaConnectedToDBGP3_4)
					||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_3!=null&&ioaConnectedToDBGP3_2==ioaConnectedToDBGP3_3)
					||(ioaConnectedToDBGP3_2!=null&&ioaConnectedToDBGP3_4!=null&&ioaConnectedToDBGP3_2==ioaConnectedToDBGP3_4))
		{
			return false;
		}
			// A tower with no controllers, no SSD drives and no IBM i DASD allows setting four.
			return true;
		}
		public boolean isTresWithIBMiSwitchSetting2HA(Part a_part)
		{
			boolean a_isIBMiWithSwitch2HATowerThree=false;
			if(a_part.getContainingTower() instanceof Tower_580X&&a_part.getPartition(a_part.getContainingConfig()).isiSeries())
			{
				// The part must be a PCICard whenever its tower is a Tower_580X in an IBM i
				// partition, because it is cast below. The settings come from the part's own
				// tower, not necessarily this one.
				Tower_580X tower3=(Tower_580X) a_part.getContainingTower();
				//the tower has to allow exactly one setting, the one with value 1
				List<Integer> loc_allowedTowerSettings=tower3.getPossibleSwitchSettings((PCICard) a_part);
				// True only when the list is exactly the value 1: [1] gives true, [1, 2] gives
				// false.
				if(loc_allowedTowerSettings.contains(1)&&loc_allowedTowerSettings.size() == 1 )
				{
					a_isIBMiWithSwitch2HATowerThree=true;
				}
			}
			return a_isIBMiWithSwitch2HATowerThree;
		}
		/**
		 * 
		 * @param a_dbgSlotGroup The dbg that is being tested for effected dbgs
		 * @param a_dbgSlot The dbg slot that is being tested for effected slots
		 * @param a_ioaForSlot The IOA that is being added to a_dbg and a_dbgSlot
		 * @param a_dbgToSearchFor The 'other' dbg that could be effected by putting a_ioaForSlot into a_dbgSlot of a_dbgSlotGroup
		 * @param a_dbgToSearchAgainst The dbg the new part goes into, may be null
		 * @return true if a_ioaForSlot may control a_dbgToSearchFor
		 */
		@Override
		public boolean isOkForControllingIOA(SlotGroup a_dbgSlotGroup, PartSlot a_dbgSlot,PCICard a_ioaForSlot,DriveBayGroup a_dbgToSearchFor,DriveBayGroup a_dbgToSearchAgainst)
		{
			//the ioa already controls the dbg
			if(a_dbgToSearchFor.getSupportingIOA()==a_ioaForSlot)
			{
				// This early return happens before the cached controllers are refreshed.
				return true;
			}
			//prep for the madness
			setupDBGSupportingIOAVariables();
			List<Integer> loc_allowedTowerSettings=getPossibleSwitchSettings(a_ioaForSlot);
			
			//flag indicating that the new slot location would "steal" a card from another slot and break their system affect the other drawer
			boolean loc_newSlotBotchesFirstIOAPair=false;
			
			boolean loc_searchForIsDBG1=(a_dbgToSearchFor==dbgP3_1);
			boolean loc_searchForIsDBG2=(a_dbgToSearchFor==dbgP3_2);
			boolean loc_searchForIsDBG3=(a_dbgToSearchFor==dbgP3_3);
			boolean loc_searchForIsDBG4=(a_dbgToSearchFor==dbgP3_4);
			
			boolean loc_ioaIsDBG1Controller=false;
			boolean loc_ioaIsDBG2Controller=false;
			boolean loc_ioaIsDBG3Controller=false;
			boolean loc_ioaIsDBG4Controller=false;
			
			loc_ioaIsDBG1Controller=(a_ioaForSlot==ioaConnectedToDBGP3_1);
			loc_ioaIsDBG2Controller=(a_ioaForSlot==ioaConnectedToDBGP3_2);
			loc_ioaIsDBG3Controller=(a_ioaForSlot==ioaConnectedToDBGP3_3);
			loc_ioaIsDBG4Controller=(a_ioaForSlot==ioaConnectedToDBGP3_4);
			
			boolean loc_dbg1HasNoController=(ioaConnectedToDBGP3_1==null);
			boolean loc_dbg2HasNoController=(ioaConnectedToDBGP3_2==null);
			boolean loc_dbg3HasNoController=(ioaConnectedToDBGP3_3==null);
			boolean loc_dbg4HasNoController=(ioaConnectedToDBGP3_4==null);
			//if the new slot's dbg and the ioa controlling it are coming from different pairs they are simply not compatible
			if(a_dbgToSearchAgainst != null&&a_ioaForSlot.getPartition(getContainingConfig()).isiSeries())
			{
				
				// Groups 1–2 and 3–4 form the two halves. An IBM i card whose new part goes into
				// one half may not control a group in the other half. For example, a part in group
				// 2 with group 3 searched for is refused.
				if (a_dbgToSearchAgainst==dbgP3_1||a_dbgToSearchAgainst==dbgP3_2)
				{
					if(a_dbgToSearchFor==dbgP3_3||a_dbgToSearchFor==dbgP3_4)
					{
						loc_newSlotBotchesFirstIOAPair=true;
					}
				}
				else if(a_dbgToSearchAgainst==dbgP3_3||a_dbgToSearchAgainst==dbgP3_4)
				{
					if(a_dbgToSearchFor==dbgP3_1||a_dbgToSearchFor==dbgP3_2)
					{
						loc_newSlotBotchesFirstIOAPair=true;
					}
				}
			}
			if(loc_newSlotBotchesFirstIOAPair)
			{
				return false;
			}
			//an ioa with a free connector that is already paired can't be used
			else if(a_ioaForSlot.hasFreeConnector()&&a_ioaForSlot.getPairedPCICard()!=null)
			{
				return false;
			}
			// Nested controllees are flattened, so a tape or optical device anywhere under the
			// card rules it out.
			List<Part> loc_partList=PCICard.flattenControlleePartList(a_ioaForSlot.getRecursiveControlleePartList());
			for (Part loc_currPart : loc_partList)
			{
				//an ioa driving tape or optical devices can't control a dbg
				if(loc_currPart instanceof CDROM||loc_currPart instanceof Tape)
				{
					return false;
				}
			}
			//the ioa is already the controller of the dbg being searched for
			if((loc_ioaIsDBG1Controller&&loc_searchForIsDBG1)||(loc_ioaIsDBG2Controller&&loc_searchForIsDBG2)||(loc_ioaIsDBG3Controller&&loc_searchForIsDBG3)||(loc_ioaIsDBG4Controller&&loc_searchForIsDBG4))
			{
				// A card already controlling the searched group is accepted before any setting
				// rule is checked.
				return true;
			}
			
			//loop through all the settings the new part can be assigned to
			for (Integer loc_currSetting : loc_allowedTowerSettings)
			{
				// Settings are tried in list order, and the first case that reaches a return
				// decides the result. A false from checkForUnallowedControllerMixing under setting
				// two therefore ends the search without trying setting four.
				switch (loc_currSetting)
				{
				case 1:
						//every dbg has to be either free or controlled by this ioa
						if((loc_ioaIsDBG1Controller||loc_dbg1HasNoController)&&(loc_ioaIsDBG2Controller||loc_dbg2HasNoController)&&(loc_ioaIsDBG3Controller||loc_dbg3HasNoController)&&(loc_ioaIsDBG4Controller||loc_dbg4HasNoController))
						{
							//if there are SSDs do not allow SS1
							if(!towerContainsSSDDrives())
							{
								return true;
							}
						}
					// Setting one with SSD drives falls through to the next setting.
					break;
				case 2:
					if(!loc_searchForIsDBG1&&!loc_searchForIsDBG2)
					{
						//the dbg has to be in the second half, a controller of the first half has to support two partition management
						//and the partner dbg has to be free or controlled by this ioa
						if((!loc_searchForIsDBG3&&!loc_searchForIsDBG4)
								||((loc_ioaIsDBG1Controller||loc_ioaIsDBG2Controller)&&!prop.isCubicIOA(a_ioaForSlot.getName()))
								||((!loc_searchForIsDBG3||(!loc_ioaIsDBG4Controller&&!loc_dbg4HasNoController))&&(!loc_searchForIsDBG4||(!loc_ioaIsDBG3Controller&&!loc_dbg3HasNoController))))
						{
							// Skip to the next setting if the group is in neither half, if the
							// card already controls a first-half group and is not cubic, or if the
							// partner group in this half belongs to another card.
							continue;
						}
						return checkForUnallowedControllerMixing(a_dbgToSearchFor, a_dbgToSearchAgainst, a_ioaForSlot, loc_currSetting);
					}
					//dbg in the first half: a controller of the second half has to support two partition management
					//and the partner dbg has to be free or controlled by this ioa
					if(((!loc_ioaIsDBG3Controller&&!loc_ioaIsDBG4Controller)||prop.isCubicIOA(a_ioaForSlot.getName()))
							&&((loc_searchForIsDBG1&&(loc_ioaIsDBG2Controller||loc_dbg2HasNoController))||(loc_searchForIsDBG2&&(loc_ioaIsDBG1Controller||loc_dbg1HasNoController))))
					{
						return checkForUnallowedControllerMixing(a_dbgToSearchFor, a_dbgToSearchAgainst, a_ioaForSlot, loc_currSetting);
					}
					break;
				case 4:
					//the ioa can't already control a dbg and there can't be ssd drives
					if(!loc_ioaIsDBG1Controller&&!loc_ioaIsDBG2Controller&&!loc_ioaIsDBG3Controller&&!loc_ioaIsDBG4Controller&&!towerContainsSSDDrives())
					{
						// Setting four needs a card that controls no group yet.
						return checkForUnallowedControllerMixing(a_dbgToSearchFor, a_dbgToSearchAgainst, a_ioaForSlot, loc_currSetting);
					}
					break;
				default:
					break;
				}
			}
			return false;
		}

        /**
		 * 
		 * @param a_dbgSlotGroupToSearchFor The dbg a_ioaForSlot would control
		 * @param a_dbgSlotGroupToSearchAgainst Make sure a_ioaForSlot doesn't mess this dbg up
		 * @param a_ioaForSlot The new part that can/can't be assigned to the drive bay group
		 * @param a_currSetting the current setting 
		 * @return
		 */
		private boolean checkForUnallowedControllerMixing(DriveBayGroup a_dbgSlotGroupToSearchFor,DriveBayGroup a_dbgSlotGroupToSearchAgainst,PCICard a_ioaForSlot,Integer a_currSetting)
		{
			
			// With no group for the new part, no mixing rule applies.
			if(a_dbgSlotGroupToSearchAgainst==null)return true;
			
			if(a_currSetting == 2)
			{
				if(a_dbgSlotGroupToSearchAgainst==dbgP3_1||a_dbgSlotGroupToSearchAgainst==dbgP3_2)
				{
					if(a_dbgSlotGroupToSearchFor==dbgP3_3||a_dbgSlotGroupToSearchFor==dbgP3_4)
					{
						// The card would control a group in the other half, which is allowed only
						// while the new part's half has no controller.
						if(ioaConnectedToDBGP3_1==null&&ioaConnectedToDBGP3_2==null)
						{
							return true;
						}
					}
					else if(a_dbgSlotGroupToSearchFor==dbgP3_1||a_dbgSlotGroupToSearchFor==dbgP3_2)
					{
						// Same half: each group must be free or already controlled by this card.
						if((a_ioaForSlot==ioaConnectedToDBGP3_1||ioaConnectedToDBGP3_1==null)&&(a_ioaForSlot==ioaConnectedToDBGP3_2||ioaConnectedToDBGP3_2==null))
						{
							return true;
						}
					}
				}
				if(a_dbgSlotGroupToSearchAgainst==dbgP3_3||a_dbgSlotGroupToSearchAgainst==dbgP3_4)
				{
					if(a_dbgSlotGroupToSearchFor==dbgP3_1||a_dbgSlotGroupToSearchFor==dbgP3_2)
					{
						if(ioaConnectedToDBGP3_3==null&&ioaConnectedToDBGP3_4==null)
						{
							return true;
						}
					}
					else if(a_dbgSlotGroupToSearchFor==dbgP3_3||a_dbgSlotGroupToSearchFor==dbgP3_4)
					{
						if((a_ioaForSlot==ioaConnectedToDBGP3_3||ioaConnectedToDBGP3_3==null)&&(a_ioaForSlot==ioaConnectedToDBGP3_4||ioaConnectedToDBGP3_4==null))
						{
							return true;
						}
					}
				}
			}
			else if(a_currSetting==4)
			{
				// Setting four allows it only when the new part goes into the very group being
				// controlled.
				if(a_dbgSlotGroupToSearchAgainst==a_dbgSlotGroupToSearchFor)
				{
					return true;
				}
				
			}
			// Setting one, and any combination not matched above, yields false.
			return false;
		}
	@Override
	public boolean hasModeCapability()
	{
		return true;
	}


	@Override
	public String getNextSlotName(String a_slotNamePrefix,int a_offset)
	{
		String ret = null;
		// The prefix must be at least one character long. This substring sits outside the try
		// block, so an empty prefix throws.
		String tmpSlotPrefix=a_slotNamePrefix.substring(0, 1);
		int slotDifference = a_offset;
		if(tmpSlotPrefix.equals("C"))
		{
			//strip out the leading C
			String actualSlot=a_slotNamePrefix.substring(1);
			
			//a second C: keep the prefix and compute the rest from the last two characters
			if(actualSlot.contains("C"))
			{
				// Example: "C1C3" with offset 2 gives "C1" + "C5" = "C1C5".
				return a_slotNamePrefix.substring(0, 2)+getNextSlotName(a_slotNamePrefix.substring(a_slotNamePrefix.length()-2, a_slotNamePrefix.length()),a_offset);
			}
			int nextValue=0;
			try
			{
				// Example: "C7" with offset 2 gives "C9", and a negative offset counts down. A
				// non-numeric rest leaves the result null.
				nextValue=Integer.valueOf(actualSlot)+slotDifference;
				String valueStr=new Integer(nextValue).toString();
				if(valueStr != null)
				{
					StringBuffer buff=new StringBuffer("C");
					buff.append(valueStr);
					ret=buff.toString();
				}
			}
			//invalid contents of new part slot name string.
			catch (Exception e)
			{
				//nothing to do
			}
		}
		// Returns null for prefixes not starting with "C".
		return ret;
	}
	/**
	 * returns the slot order for SPT
	 */
	@Override
	public Vector<Vector<String>> getSlotOrderForSPT() {
		// Get the properties
		LPARConfigProperties lp = LPARConfigProperties.getProperties();

		Vector<Vector<String>> slotNames=null;
		// Auto-filling towers read one slot order with no tool qualifier.
		if(lp.isAutoFillingTower(getNameInternal())) {
			slotNames = lp.getSlotOrder(getNameInternal(), null);
		} else {
			slotNames = lp.getSlotOrder(getNameInternal(), "SPT");
		}

		if (getDynamicBackplanes().isEmpty()) {
			// Without backplanes, names are returned as stored, without the getRealSlotName
			// mapping applied below.
			return slotNames;
		} 
		Vector<Vector<String>> newRet = new Vector<Vector<String>>();

		// If we get here, there must be a backplane in the tower
		for (Vector<String> o : slotNames) {
			Vector<String> rowNames = new Vector<String>();
			for (String name : o) {
				PartSlot slot = this.getSlotByName(name, null);
				if (slot != null) {
					if (slot.getAssignedPart() != null) {
						// A slot holding an SSD module controller closes the current row after its
						// own name. Its backplane slots form a row of their own, and later names
						// start a new row. Row [A, B, C] with the controller in B becomes [A, B],
						// [backplane slots], [C].
						if (slot.getAssignedPart() instanceof SSDModuleController) {
							// before
							rowNames.add(name);
							newRet.add(rowNames);
							// after
							rowNames = new Vector<String>();
							Vector<PartSlot> slots = new Vector<PartSlot>();
							for (Object p : ((SSDModuleController) slot.getAssignedPart()).getDynamicBackplanes()) {
								slots.addAll(((Backplane)p).getSlots());
							}
							for (PartSlot s : slots) {
								rowNames.add(s.getName());
							}
							newRet.add(rowNames);
							rowNames = new Vector<String>();
						} else {
							rowNames.add(name);
						}
					} else {
						rowNames.add(name);
					}
				} else {
					rowNames.add(name);
				}
			}
			// This row may be empty: [A, B] with the controller in B ends as [A, B], [slots], [].
			newRet.add(rowNames);
		}

		slotNames.clear();
		slotNames.addAll(newRet);

		newRet = new Vector<Vector<String>>();
		for (Vector<String> o : slotNames) {
			Vector<String> newNameRow = new Vector<String>();
			for (String name : o) {
				// Backplane slot names pass through getRealSlotName too.
				newNameRow.add(this.getRealSlotName(name));
			}
			newRet.add(newNameRow);
		}

		slotNames.clear();
		slotNames.addAll(newRet);

		return slotNames;
	}

	@Override
	public Vector<Vector<String>> getSlotOrderForLVT() {
		// Get the properties
				LPARConfigProperties lp = LPARConfigProperties.getProperties();

				Vector<Vector<String>> slotNames=null;
				if(lp.isAutoFillingTower(getNameInternal())){
					slotNames = lp.getSlotOrder(getNameInternal(), null);
				} else {
					slotNames = lp.getSlotOrder(getNameInternal(), "LVT");
				}

				if (getDynamicBackplanes().isEmpty()) {
					return slotNames;
				} 
				Vector<Vector<String>> newRet = new Vector<Vector<String>>();

				// If we get here, there must be a backplane in the tower
				for (Vector<String> o : slotNames) {
					Vector<String> rowNames = new Vector<String>();
					for (String name : o) {
						PartSlot slot = this.getSlotByName(name, null);
						// The rows are split the same way as for SPT, but names are not passed
						// through getRealSlotName.
						if (slot != null && slot.getAssignedPart() != null) {
							if (slot.getAssignedPart() instanceof SSDModuleController) {
								// before
								rowNames.add(name);
								newRet.add(rowNames);
								// after
								rowNames = new Vector<String>();
								Vector<PartSlot> slots = new Vector<PartSlot>();
								for (Object p : ((SSDModuleController) slot.getAssignedPart()).getDynamicBackplanes()) {
									slots.addAll(((Backplane)p).getSlots());
								}
								for (PartSlot s : slots) {
									rowNames.add(s.getName());
								}
								newRet.add(rowNames);
								rowNames = new Vector<String>();
							} else {
								rowNames.add(name);
							}
						} else {
							rowNames.add(name);
						}
					}
					newRet.add(rowNames);
				}

				slotNames.clear();
				slotNames.addAll(newRet);

				return slotNames;
	}
}

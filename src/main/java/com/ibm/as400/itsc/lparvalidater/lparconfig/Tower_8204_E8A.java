package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////
/**
 * Models a 8204-E8A System Unit.
 *
 */
public class Tower_8204_E8A extends Tower_pHVx
{

	// //////////////////////
	// Fields
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

	public static final String TOWER_NAME = "8204_E8A";

	public static final String TOWER_DESCRIPTION = "IBM pSeries 8204-E8A System Unit";

	{
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}

	// //////////////////////
	// Constructors & Methods
	public Tower_8204_E8A()
	{
		super();
	}

	/**
	 * Adds the default base disk IOA for the 8204-E8A model.
	 *
	 */
	@Override
	public void addBaseDiskIOA() throws ConfigException
	{
		this.addBaseDiskIOA("8204_E8A");
	}






	/**
	 * Add the default rules for the 8204_E8A tower.
	 *
	 */
	@Override
	public void defaultLayout() throws ConfigException
	{
		try
		{
			this.removeAllSlotGroups();
			// Positions count down from 15, one per slot, so the 16 slots below get 15 down to 0
			// (C1 is 15, P2_2 is 0). Adding a slot without raising this start gives the last slot
			// a negative position.
			int iPosition=15;

			PCISlotGroup sg=null;


			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C1");
			sg.addSlot(new PCISlot("C1","PCI-E IOA",iPosition--));
			this.addSlotGroup(sg);

			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C2");
			sg.addSlot(new PCISlot("C2","PCI-E IOA",iPosition--));
			this.addSlotGroup(sg);

			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C3");
			sg.addSlot(new PCISlot("C3","PCI-E IOA",iPosition--));
			this.addSlotGroup(sg);

			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C4");
			sg.addSlot(new PCISlot("C4","PCI-X IOA",iPosition--));
			this.addSlotGroup(sg);

			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C5");
			sg.addSlot(new PCISlot("C5","PCI-X IOA",iPosition--));
			this.addSlotGroup(sg);

			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C6");
			sg.addSlot(new HEASlot("C6","Host Ethernet Adapter",iPosition--));
			this.addSlotGroup(sg);

			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C7");
			sg.addSlot(new GxSlot("C7","GX+/GX++",iPosition--));
			this.addSlotGroup(sg);

			sg = new PCISlotGroup(1);
			sg.setBus(0);
			sg.setName("C8");
			sg.addSlot(new GxSlot("C8","GX+",iPosition--));
			this.addSlotGroup(sg);

			// RAID cards and the embedded disk controller share one group
			sg = new PCISlotGroup(3);
			sg.setBus(0);
			sg.setName("C10");
			sg.addSlot(new PCISlot("C10","RAID auxilliary card",iPosition--));
			sg.setBus(0);
			sg.addSlot(new PCISlot("C11","RAID base card",iPosition--));
			sg.addSlot(new PCISlot("T9","Embedded Disk Ctrl",iPosition--));
			this.addSlotGroup(sg);

			// Embedded USB controller, pre-populated with its EUSB part
			sg = new PCISlotGroup(1);
			sg.setBus(0);
			// T3 is the only group here built with the blue busline off and a soft boundary.
			sg.setEnableBlueBusline(false);
			sg.setSoftBoundary(true);
			sg.setName("T3");
			sg.addSlot(new PCISlot("T3","Embedded USB Controller",iPosition--));
			// The EUSB part is given this tower as its container and placed in T3 before the group
			// is added, so T3 is never empty in a default layout.
			Part euppPart = PartFactory.buildPart("EUSB","PCICard");
			euppPart.setContainingTower(this);
			sg.getSlot("T3").setAssignedPart(euppPart);
			this.addSlotGroup(sg);

			DriveBayGroup dbg = new DriveBayGroup(2);
			dbg.setBus(1);
			dbg.setName("D1");
			// Drives available is copied from max drives, so max must be set first. For D1 both
			// end up at 0.
			dbg.setMaxDrives(0);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.setExpanded(false);
			dbg.addSlot(new DriveBay("D1","Internal Tape",iPosition--));
			dbg.addSlot(new DriveBay("D2","DVD-ROM",iPosition--));
			this.addSlotGroup(dbg);

			dbg = new DriveBayGroup(4);
			dbg.setBus(1);
			dbg.setName("P2_1");
			dbg.setMaxDrives(4);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("P2_1","",iPosition--));
			dbg.setExpanded(false);
			this.addSlotGroup(dbg);

			dbg = new DriveBayGroup(4);
			dbg.setBus(1);
			dbg.setName("P2_2");
			dbg.setMaxDrives(4);
			dbg.setDrivesAvailable(dbg.getMaxDrives());
			dbg.addSlot(new DriveBay("P2_2","",iPosition--));
			dbg.setExpanded(false);
			this.addSlotGroup(dbg);

			// Put a default HEA in slot C6
			this.addPartToDefaultLayout("5623","HEA",this.getSlotGroup("C6","P1"),"C6",null);

		}
		catch(Exception e)
		{
			// Every failure, checked or not, leaves this method as an unchecked RuntimeException
			// naming the tower.
			throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());
		}

	}



	/**
	 * Inititates any validaters, such as the embedded disk
	 * controller function.
	 */
	@Override
	public void initValidaters()
	{
		// Validaters cover the embedded USB slot (T3) and the embedded disk controller slot (T9).
		this.initValidater("T3");
		this.initValidater("T9");
	}

	/**
	 * Returns the slot 'display name' for the
	 * given slot in the given backplane.
	 *
	 * By default, this is simply the slot name, except
	 * for special backplane options.
	 */
	@Override
	public String getLvtSlotName(String backplaneName, String slotName)
	{
		// The six-DASD and eight-DASD backplanes map D6 and D9 differently: six gives D6 as P2_2
		// and D9 as P2_1(c), eight gives D6 as P2_1(c) and D9 as P2_2(b). The six-DASD set is
		// checked first. Any slot not listed falls through to the properties lookup.
		if (this.getBackplane(backplaneName).getFeatureCode() != null && this.sixDASDBackplaneFeatures.contains(this.getBackplane(backplaneName).getFeatureCode()))
		{
			if (slotName.equals("D3"))
			{
				return "P2_1";
			}
			else if (slotName.equals("D4"))
			{
				return "P2_1(a)";
			}
			else if (slotName.equals("D5"))
			{
				return "P2_1(b)";
			}
			else if (slotName.equals("D6"))
			{
				return "P2_2";
			}
			else if (slotName.equals("D7"))
			{
				return "P2_2(a)";
			}
			else if (slotName.equals("D8"))
			{
				return "P2_2(b)";
			}
			else if (slotName.equals("D9"))
			{
				return "P2_1(c)";
			}
			else if (slotName.equals("D10"))
			{
				return "P2_2(c)";
			}

		}
		else if (this.getBackplane(backplaneName).getFeatureCode() != null && this.eightDASDBackplaneFeatures.contains(this.getBackplane(backplaneName).getFeatureCode()))
		{
			if (slotName.equals("D3"))
			{
				return "P2_1";
			}
			else if (slotName.equals("D4"))
			{
				return "P2_1(a)";
			}
			else if (slotName.equals("D5"))
			{
				return "P2_1(b)";
			}
			else if (slotName.equals("D6"))
			{
				return "P2_1(c)";
			}
			else if (slotName.equals("D7"))
			{
				return "P2_2";
			}
			else if (slotName.equals("D8"))
			{
				return "P2_2(a)";
			}
			else if (slotName.equals("D9"))
			{
				return "P2_2(b)";
			}
			else if (slotName.equals("D10"))
			{
				return "P2_2(c)";
			}

		}

		return this.prop.getLVTSlotName(this.getNameInternal(), backplaneName, slotName);
	}

	/**
	 * Translate the LVT slot name into a "real" slot name.
	 *
	 * @param lvtSlotName The LVT slot to translate
	 * @return The "real" slot name to which the LVT slot is mapped.
	 */
	@Override
	public String getRealSlotName(String lvtSlotName)
	{
		// Check if 8/6 DASD backplane
		if (this.getBackplane("P2").getFeatureCode() != null)
		{
			// This must stay the inverse of getLvtSlotName. It reads backplane P2, whatever
			// backplane the LVT name came from.
			if (this.sixDASDBackplaneFeatures.contains(this.getBackplane("P2").getFeatureCode()))
			{
				if (lvtSlotName.equals("P2_1"))
				{
					return "D3";
				}
				else if (lvtSlotName.equals("P2_1(a)"))
				{
					return "D4";
				}
				else if (lvtSlotName.equals("P2_1(b)"))
				{
					return "D5";
				}
				else if (lvtSlotName.equals("P2_2"))
				{
					return "D6";
				}
				else if (lvtSlotName.equals("P2_2(a)"))
				{
					return "D7";
				}
				else if (lvtSlotName.equals("P2_2(b)"))
				{
					return "D8";
				}
				else if (lvtSlotName.equals("P2_1(c)"))
				{
					return "D9";
				}

				else if (lvtSlotName.equals("P2_2(c)"))
				{
					return "D10";
				}
			}
			else if (this.eightDASDBackplaneFeatures.contains(this.getBackplane("P2").getFeatureCode()))
			{
				if (lvtSlotName.equals("P2_1"))
				{
					return "D3";
				}
				else if (lvtSlotName.equals("P2_1(a)"))
				{
					return "D4";
				}
				else if (lvtSlotName.equals("P2_1(b)"))
				{
					return "D5";
				}
				else if (lvtSlotName.equals("P2_1(c)"))
				{
					return "D6";
				}
				else if (lvtSlotName.equals("P2_2"))
				{
					return "D7";
				}
				else if (lvtSlotName.equals("P2_2(a)"))
				{
					return "D8";
				}
				else if (lvtSlotName.equals("P2_2(b)"))
				{
					return "D9";
				}
				else if (lvtSlotName.equals("P2_2(c)"))
				{
					return "D10";
				}
			}
		}
		// Else just return the properties result
		return this.prop.getRealSlotName(this.getNameInternal(), lvtSlotName);
	}

	/**
	 * Return the slots that support the given part
	 * code.
	 */
	@Override
	public Vector<PartSlot> getSupportedSlotsForPart(String partCode)
	{
		// Cycle through all the possible
		// slots and see which ones report
		// as supporting the given part
		List slots = null;
		Vector avail_backplns = this.getBackplanes();
		Vector<PartSlot> retVec = new Vector<PartSlot>();
		Backplane currBP = null;
		PartSlot currSlot = null;
		for (int i = 0; i < avail_backplns.size(); i++)
		{
			currBP = (Backplane) avail_backplns.get(i);
			slots = currBP.getSlots();
			for (int j = 0; j < slots.size(); j++)
			{
				currSlot = (PartSlot) slots.get(j);
				String bpFC = currBP.getName();
				if (!currSlot.isHidden() && this.prop.isSupportedFeature(this, currSlot.getName(), partCode, bpFC))
				{
					// add it!
					if (partCode.equals("1103"))
					{
						retVec.add(currSlot);
					}
					// Disk parts need a matching form factor: SFF disks go only in SFF bays, and
					// non-SFF disks only in non-SFF bays. Other drive-bay parts must match on
					// slimline instead.
					else if (currSlot instanceof DriveBay && this.prop.isDriveDisk(partCode))
					{
						// Also ensure we find the proper form factor slots
						DriveBay bay = (DriveBay) currSlot;
						if (bay.isSFF() && this.prop.isDiskSFF(partCode))
						{
							retVec.add(currSlot);
						}
						else if (!bay.isSFF() && !this.prop.isDiskSFF(partCode))
						{
							retVec.add(currSlot);
						}
					}
					else if (currSlot instanceof DriveBay)
					{
						// Also ensure we find the proper form factor slots
						DriveBay bay = (DriveBay) currSlot;
						if (bay.isSlimline() && this.prop.isSlimline(partCode))
						{
							retVec.add(currSlot);
						}
						else if (!bay.isSlimline() && !this.prop.isSlimline(partCode))
						{
							retVec.add(currSlot);
						}
					}
					else
					{
						retVec.add(currSlot);
					}
				}
			}
		}
		return retVec;
	}

	/**
	 * Returns the inherited drive bay names valid for manufacturing load
	 * source, keeping only those whose slot exists in this tower and is
	 * not hidden.
	 */
	@Override
	public Vector<String> getDriveBayNamesValidForManufacturingLoadSource()
	{
		Vector snames = super.getDriveBayNamesValidForManufacturingLoadSource();
		Vector retval = new Vector();
		String currS = null;
		for (int i = 0; i < snames.size(); i++)
		{
			currS = (String) snames.elementAt(i);
			// Names the tower has no slot for, or whose slot is hidden, are dropped.
			if (this.getSlotByName(currS, null) == null || this.getSlotByName(currS, null).isHidden())
			{
				continue;
			}
			retval.add(currS);
		}
		return retval;
	}

	/**
	 * Returns the SPT resource order for this tower. When the P2 backplane
	 * has a feature code, the order for that backplane is used; otherwise
	 * the tower's default order is returned.
	 */
	@Override
	public Vector<Vector<String>> getSlotOrderForSPT()
	{
		// A P2 backplane with a feature code uses that backplane's order. Without one, the tower
		// default is used.
		String bpFC = this.getBackplane("P2").getFeatureCode();
		Vector retVec = new Vector();
		if (bpFC == null)
		{
			retVec = this.prop.getSlotOrder(this.getNameInternal(), "SPT");
		}
		else
		{
			retVec = this.prop.getSlotOrderForBackplane(this.getNameInternal(), bpFC, "SPT");
		}
		return retVec;
	}

	/**
	 * Return the code of the cable required, if any.
	 */
	@Override
	public String determineCableRequied(LPARConfig config) throws ConfigException
	{
		// Cable 3669 is required only when the P2_2 drive group is driven by an IOA in a
		// non-embedded slot. No IOA means no cable.
		PCICard ioa = ((DriveBayGroup) this.getSlotGroup("P2_2", null)).getSupportingIOA();
		if (ioa != null && !isEMBSlot((ioa.getContainingSlot()).getName()))
		{
			return "3669";
		}
		return null;
	}

	/**
	 * Returns the LVT resource order for this tower. When the P2 backplane
	 * has a feature code, the order for that backplane is used; otherwise
	 * the tower's default order is returned.
	 */
	@Override
	public Vector<Vector<String>> getSlotOrderForLVT()
	{
		String bpFC = this.getBackplane("P2").getFeatureCode();
		Vector retVec = new Vector();
		if (bpFC == null)
		{
			retVec = this.prop.getSlotOrder(this.getNameInternal(), "LVT");
		}
		else
		{
			retVec = this.prop.getSlotOrderForBackplane(this.getNameInternal(), bpFC, "LVT");
		}
		return retVec;
	}
	/*
	* Add the default expansion tower (5786 or 5886, chosen by processor edition)
	* with default disks driven by the given controller.
	*/
	protected void addExpansionTowerToDefaultLayout(PCICard raidCont) throws ConfigException
	{
		// Editions 9642, 9645 and 9646 get a 5886. Every other edition, including an unknown one,
		// gets a 5786.
		String procEdition = prop.getEditionByProcPackage(processorFeatureCode);
		// Get the tower type by processor edition
		if ("9642".equals(procEdition) || "9645".equals(procEdition) || "9646".equals(procEdition))
		{
			// Add as an 5886
			Tower_5886 tow = new Tower_5886();
			// Init tower
			tow.customExpansionTower(this.buildTowerRequisiteMap);
			tow.setDescription("5886-1");
			// The tower joins the containing configuration before its default disks are added.
			this.getContainingConfig().addTower(tow);
			// Add default disks to the expansion tower
			tow.addDefaultDisks(raidCont);
		}
		else
		{
			// Add as an 5786
			Tower_5786 tow = new Tower_5786();
			// Init tower
			tow.customExpansionTower(this.buildTowerRequisiteMap);
			tow.setDescription("5786-1");
			this.getContainingConfig().addTower(tow);
			// Add default disks to the expansion tower
			tow.addDefaultDisks(raidCont);
		}
	}

	@Override
	protected void applyFinalChangesToNewConfiguration() throws ConfigException
	{
		LPARConfig thisConfig = this.getContainingConfig();
		// Cycle through to find an i partition
		String procFC = this.getProcessorFeatureCode();
		String procEdition = prop.getEditionByProcPackage(procFC);
		// Only editions 9642, 9645 and 9646 get these defaults. Any other edition leaves the
		// configuration unchanged.
		if (!"9642".equals(procEdition) && !"9645".equals(procEdition) && !"9646".equals(procEdition))
		{
			return;
		}
		Partition iPart = null;
		Partition currPart = null;
		int iPartIndex = -1;
		// The first non-null IBM i partition is used. Its index drives the slot-group assignments
		// and its object drives the part placements.
		for (int j = 0; j < thisConfig.getNumPartitions(); j++)
		{
			currPart = thisConfig.getPartition(j);
			if (currPart != null)
			{
				if (currPart.isiSeries())
				{
					iPart = currPart;
					iPartIndex = j;
					break;
				}
			}
		}

		// Without an IBM i partition nothing is added.
		if (iPart == null)
		{
			return;
		}
		// Assign C10 and T3 to the i partition
		this.getSlotGroup("C10", null).setAssignedPartition(iPartIndex);
		this.getSlotGroup("T3", null).setAssignedPartition(iPartIndex);
		// Add a default tape drive
		this.addPartToDefaultLayout("5746", "Tape", this.getSlotGroup("D1", "P2"), "D1", iPart);

		// Pick the optical drive by backplane feature
		String bfc = this.getBackplaneFeatureCode();
		// Backplanes 8341 and 8345 take a 5756 optical drive. Any other backplane code, including
		// null, takes a 5762.
		if ("8341".equals(bfc) || "8345".equals(bfc))
		{
			this.addPartToDefaultLayout("5756", "CDROM", this.getSlotGroup("D1", "P2"), "D2", iPart);
		}
		else
		{
			this.addPartToDefaultLayout("5762", "CDROM", this.getSlotGroup("D1", "P2"), "D2", iPart);
		}
		// Add a 5624 HEA to C6
		this.addPartToDefaultLayout("5624", "HEA", this.getSlotGroup("C6", "P1"), "C6", null);

		// Add a 5616 IFB IOA to a planar GX slot
		if (this.getTotalProcessors() < 4)
		{
			this.addPartToDefaultLayout("5616", "InfiniBand", this.getSlotGroup("C8", "P1"), "C8", null);
		}
		else
		{
			this.addPartToDefaultLayout("5616", "InfiniBand", this.getSlotGroup("C7", "P1"), "C7", null);
		}
		// Add a 5904 IOA to C4
		this.addPartToDefaultLayout("5904", "PCIIOA", this.getSlotGroup("C4", "P1"), "C4", iPart);

		// Get the disk ctrl now in order to add an expansion tower
		PCICard diskCtrl = (PCICard) this.getSlotGroup("C4", "P1").getSlot("C4").getAssignedPart();

		// Plug in the default expansion tower with its default disks.
		this.addExpansionTowerToDefaultLayout(diskCtrl);

		// Set the load source
		iPart.setLoadSource(new LoadSource(diskCtrl));

	}
	/**
	*Rejects moving the embedded disk controller slot T9 to an IBM i
	*partition while drive bays are controlled by a non-embedded IOA.
	*/
	@Override
	public void isOKForChangingPartition(Vector<ConfigException> v,int oldPart, int newPart,Partition newPartObj,String controllingSlotName)throws ConfigException
	{
		PCICard supportingCtlr=null;
		String supIOFC=null;
		boolean nonEmbeddedCtlrFound=false;

		// A non-embedded controller is any drive-group IOA that is neither an EMB IOA nor EUSB.
		for (DriveBayGroup dbg : this.getDriveBayGroups())
		{
			supportingCtlr=dbg.getSupportingIOA();
			if (supportingCtlr != null)
			{
				supIOFC=supportingCtlr.getName();
				if (!prop.isEMBIOA(supIOFC)&&!supIOFC.equals("EUSB"))
				{
					nonEmbeddedCtlrFound=true;
				}
			}
		}
		// Only moving slot T9 to an assigned partition is checked. The change is refused only when
		// that partition is IBM i and a non-embedded controller was found.
		if (newPartObj.isUnassigned()||!controllingSlotName.equals("T9"))
		{
			return;
		}
		else if (newPartObj.isiSeries()&&nonEmbeddedCtlrFound)
		{
			// The message names T9 as mapped through the insulation layer setting.
			throw new ConfigException(ConfigException.ERROR
			,MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangeToIBMiWhileDASDAreControlledByNonEmbeddedDiskIOA")
			,new Object[] {
			mapSlotName("T9",LPARConfig.usingInsulationLayer_)}),true);
		}
		else
		{
			return;
		}
	}


	/**
	 * Overwritten from the super method.
	 *
	 */
	@Override
	public PartSlot getSpecialControllingIOA(String fc)
	{
		PartSlot retSlot = null;
		// Part 1103 is controlled from the embedded USB slot T3. Any other code returns null.
		if (fc.equals("1103"))
		{
			retSlot = this.getSlotByName("T3", null);
		}

		return retSlot;
	}

}

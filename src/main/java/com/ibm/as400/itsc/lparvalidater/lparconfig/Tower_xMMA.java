/*
 * Builds the default system-unit slot layout for a tower: named PCI-E, PCI-X, GX+, T3, embedded
 * USB, HEA and drive-bay slot groups. The add...ToDefaultLayout helpers place parts into those
 * groups by name, so they depend on defaultLayout having created the groups first.
 * setIOADriveValue links the T3 card and the P3_1/P3_2 drive bays to a RAID enabler IOA.
 * applyFinalChangesToNewConfiguration turns the C9 GX slot on or off from the system tower's
 * processor node count. isOKForChangingPartition rejects moving a slot whose non-embedded IOA
 * controls populated drive bays between partitions that differ in isiSeries().
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
  * Tower with the default xMMA system unit layout: PCI-E and PCI-X slots, GX+ slots,
  * the T3 RAID enabler slot, the embedded USB controller, the HEA slot and the drive bays.
  * <p>
  * Also holds the helper methods that place default parts into this layout and the
  * validation of partition changes for slots whose IOA controls the drive bays.
  * @see Tower
  * @see LPARConfig
**/

abstract public class Tower_xMMA extends Tower implements Serializable
{
        private static final long serialVersionUID = 1L;

        /**
         * Sets the default layout for this object.
        **/
        public void defaultLayout() throws ConfigException
        {
                try
                {
                        // Clears any earlier groups so that calling defaultLayout again rebuilds
                        // the layout instead of adding a second copy of every slot.
                        removeAllSlotGroups();

                        // Each slot takes the current counter value and then decrements it. With
                        // fifteen slots the numbers run from C1=14 down to P3_1=0, so adding a
                        // slot without raising this start value gives the last slot -1.
                        int counter = 14;

                        SlotGroup sSlotGroup;

                        //define P01,C1
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new PCISlot("C1", "PCI-E IOA", counter--));
                        sSlotGroup.setName("C1");
                        addSlotGroup(sSlotGroup);

                        //define P01,C2
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new PCISlot("C2", "PCI-E IOA", counter--));
                        sSlotGroup.setName("C2");
                        addSlotGroup(sSlotGroup);

                        //define P01,C3
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new PCISlot("C3", "PCI-E IOA", counter--));
                        sSlotGroup.setName("C3");
                        addSlotGroup(sSlotGroup);

                        //define C4
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new PCISlot("C4", "PCI-X IOA", counter--));
                        sSlotGroup.setName("C4");
                        addSlotGroup(sSlotGroup);

                        //define P01,C5
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new PCISlot("C5", "PCI-X IOA", counter--));
                        sSlotGroup.setName("C5");
                        addSlotGroup(sSlotGroup);

                        //define P01,C6
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new PCISlot("C6", "PCI-E IOA", counter--));
                        sSlotGroup.setName("C6");
                        addSlotGroup(sSlotGroup);

                        //define P01,C8 GX SLOT
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new GxSlot("C8", "GX+", counter--));
                        sSlotGroup.setName("C8");
                        addSlotGroup(sSlotGroup);

                        //define P01,C9 GX SLOT
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.addSlot(new GxSlot("C9", "GX+", counter--));
                        sSlotGroup.setName("C9");
                        addSlotGroup(sSlotGroup);

                        //define T3
                        sSlotGroup = new SlotGroup(1);
                        sSlotGroup.setBus(1);
                        sSlotGroup.setName("T3");
                        // T3 starts with an empty part description. setIOADriveValue later casts
                        // the part assigned here to PCICard, so T3 must hold a PCICard by then.
                        sSlotGroup.addSlot(new PCISlot("T3", "", counter--));
                        addSlotGroup(sSlotGroup);

                        //define default embedded USB slot T1
                        sSlotGroup = new SlotGroup(1);
                        String slotName = "T1";
                        String partName = "Embedded USB Controller";
                        String slotKey = "T1";
                        // Unlike the other PCI groups, the T1 group gets no setBus call and keeps
                        // whatever bus the SlotGroup(1) constructor sets.
                        PCISlot uSlot = new PCISlot(slotName, partName, counter--);

                        sSlotGroup.addSlot(uSlot);
                        sSlotGroup.setEnableBlueBusline(false);
                        sSlotGroup.setSoftBoundary(true);
                        sSlotGroup.setName(slotKey);

                        // Set the assigned part
                        PartSlot pcis = sSlotGroup.getSlot(slotKey);
                        // The slot is fetched back from the group by its key and pre-populated
                        // with the EUSB part. T1 is therefore the only slot that already holds a
                        // part when defaultLayout returns.
                        Part uPart = PartFactory.buildPart("EUSB", "PCICard");
                        pcis.setAssignedPart(uPart);

                        // Set the containing tower
                        uPart.setContainingTower(this);

                        addSlotGroup(sSlotGroup);

                        //define P01,C12
                  		sSlotGroup = new SlotGroup(1);
                  		sSlotGroup.setBus(1);
                  		sSlotGroup.addSlot(new PCISlot("C12", "IOA", counter--));
                        sSlotGroup.setName("C12");
                  		addSlotGroup(sSlotGroup);

                  		// Add C10 slot (HEA slots)

                  		sSlotGroup = new SlotGroup(1);
                  		sSlotGroup.setBus(1);
                  		sSlotGroup.setName("C10");
                  		sSlotGroup.addSlot(new HEASlot("C10", "Host Ethernet Adapter", counter--));
                  		addSlotGroup(sSlotGroup);


                        //define P01,P04D1
                  		DriveBayGroup mediaSG = new DriveBayGroup(1);
                  		mediaSG.setBus(0);
                  		// The media group allows zero drives, so drives available also starts at
                  		// 0. add5756ToDefaultLayout assigns the CD-ROM here without changing that
                  		// count.
                  		mediaSG.setMaxDrives(0);
                  		mediaSG.setDrivesAvailable(mediaSG.getMaxDrives());
                  		mediaSG.addSlot(new DriveBay("P4D1", "DVDROM", counter--));
                        mediaSG.setName("P4D1");

                  		addSlotGroup(mediaSG);


                  		//define P01,P03 #2
                  		DriveBayGroup driveBG = new DriveBayGroup(1);
                  		driveBG.setBus(0);
                  		// Each P3 group holds up to three drives. Available starts equal to max,
                  		// and the disk helpers lower it to max minus the disks they place, for
                  		// example 3 - 1 = 2.
                  		driveBG.setMaxDrives(3);
                  		driveBG.setDrivesAvailable(driveBG.getMaxDrives());
                  		driveBG.addSlot(new DriveBay("P3_2", "D04, D05, D06", counter--));
                  		driveBG.setExpanded(false);
                        driveBG.setName("P3_2");

                  		addSlotGroup(driveBG);


                  		//define P01,P03
                  		driveBG = new DriveBayGroup(1);
                  		driveBG.setBus(0);
                  		driveBG.setMaxDrives(3);
                  		driveBG.setDrivesAvailable(driveBG.getMaxDrives());
                  		driveBG.addSlot(new DriveBay("P3_1", "D01, D02, D03", counter--));
                  		driveBG.setExpanded(false);
                        driveBG.setName("P3_1");

                  		addSlotGroup(driveBG);

                }
                catch(Exception e)
                {
                        // Any failure, including a ConfigException from PartFactory, is rethrown
                        // unchecked with the tower name in the message. Callers therefore see a
                        // RuntimeException rather than the declared ConfigException.
                        throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
                }
        }

	  /**
	   * Get the list of features not supported by this tower.
	   */
	  public Part[] getExcludedFeatures()
	  {
		  // An empty array means this tower excludes no features.
		  Part[] excludedFeatures = new Part[0];

		  return excludedFeatures;
	  }

        /**
         * Initializes validaters.
        **/
        public void initValidaters()
        {
        }

        /**
         * Runs the superclass handling first, then applies extra steps only for a non-null card
         * that the properties list as a RAID enabler. A null card or any other card gets only the
         * superclass behaviour.
         */
        public void setIOADriveValue(String aSlotLocation, PCICard aPCICard)
        {
        	super.setIOADriveValue(aSlotLocation, aPCICard);

        	/* DO this only if the card has value from proprty file */
        	if(aPCICard != null && prop.isRaidEnablerCard(aPCICard.getName()))
        	{
        		// Update T3 slot to match the IOA that enabled it

        		PCICard t3Card = (PCICard) getSlotByName("T3", null).getAssignedPart();
        		// Copies the enabler's max and available drive counts onto the card assigned to
        		// T3, so T3 reports the same drive capacity as the IOA that enabled it.
        		t3Card.setMaxDrives(aPCICard.getMaxDrives());
        		t3Card.setDrivesAvailable(aPCICard.getDrivesAvailable());

        		// Called once on every qualifying call, so the T3 card gets an extra connector
        		// each time an enabler card is set.
        		t3Card.addExtraConnector();

        		// Update the drive bays to match the RAID enabling card
        		for(Enumeration iter = getDriveBayGroups().elements(); iter.hasMoreElements(); )
        		{
        			DriveBayGroup bays = (DriveBayGroup)iter.nextElement();
        			// The prefixes match only the two disk bay groups, P3_1 and P3_2. The P4D1
        			// media group keeps its own supporting IOA.
        			if(bays.getName().startsWith("P3_1") || bays.getName().startsWith("P3_2"))
        			{
        				// The T3 card, not the enabler card itself, becomes the supporting IOA of
        				// the disk bays. isOKForChangingPartition later reads that card through
        				// getSupportingIOA.
        				bays.setSupportingIOA(t3Card);
        			}
        		}
        	}
        }

        /**
         * Skipped when this tower has no C9 slot. Otherwise the node count comes from tower 0 for
         * the system tower name: 1 node disables C9, while 2 or more enable it.
         */
        protected void applyFinalChangesToNewConfiguration()
        {
		// The C9 GX slot is only available when the system tower has at least two processor nodes
            if (this.getSlotByName("C9", null)!= null){
                LPARConfig config = getContainingConfig();
                if(config.getTower(0).getNumProcessorNodes(config.getSystemTowerName()) < 2)
                {
                    this.getSlotByName("C9", null).setDisableSlot();
                }
                else
                {
                    this.getSlotByName("C9", null).setEnableSlot();
                }
            }
	}

        /**
         * Puts the 5636 HEA part into the C10 slot that defaultLayout creates and gives the slot
         * the partition assignment -98, the same value add5639ToDefaultLayout uses.
         */
        protected void add5636ToDefaultLayout()
        {
		try
		{
			Part fc5636 = PartFactory.buildPart("5636", "HEA");

                     	SlotGroup c10SG = this.getSlotGroup("C10", null);
                     	PartSlot ps = c10SG.getSlot("C10");

                     	ps.setAssignedPart(fc5636);
                     	ps.setSlotPartitionAssignment(-98);
                     	fc5636.setContainingTower(this);

		}  catch (ConfigException e) {
			// A failure is only printed. C10 then stays empty and the caller is not told.
			e.printStackTrace();
                }

        }

        /**
         * Same steps as add5636ToDefaultLayout, but with the 5639 part in C10.
         */
        protected void add5639ToDefaultLayout()
        {
		try
		{

			Part fc5639 = PartFactory.buildPart("5639", "HEA");

                     	SlotGroup c10SG = this.getSlotGroup("C10", null);
                     	PartSlot ps = c10SG.getSlot("C10");
                     	ps.setAssignedPart(fc5639);

                     	ps.setSlotPartitionAssignment(-98);
                     	fc5639.setContainingTower(this);

		}  catch (ConfigException e) {
			e.printStackTrace();
                }

        }

        /**
         * Places one 3646 disk in P3_2. With max 3, drives available becomes 3 - 1 = 2.
         */
        protected void add3646ToDefaultLayout()
        {
	  	try
    		{
    			DriveBayGroup dbg = (DriveBayGroup)this.getSlotGroup("P3_2", null);
       		Part disk = PartFactory.buildPart("3646", "Disk");

         		((Disk) disk).setNumDisks(1);
         		dbg.getSlot("P3_2").setAssignedPart(disk);
         		// Available is computed from max rather than from the current value, so a second
         		// call still leaves 2 and does not drop to 1.
         		dbg.setDrivesAvailable(dbg.getMaxDrives() - ((Disk)disk).getNumDisks());
           		((Disk) disk).setContainingTower(this);
      	}catch(java.lang.Exception e){
        		e.printStackTrace();
      	}
        }

        /**
         * When the WITHDRAW3647 property is active, a 3648 disk is placed instead of a 3647. The
         * rest matches add3646ToDefaultLayout.
         */
        protected void addDiskToDefaultLayout()
        {
    	  	try
    		{
    			String disk3647 = new String();
    			if( LPARConfigProperties.getProperties().isActive("WITHDRAW3647")){
    				disk3647 = "3648";
    			}else{
    				disk3647 = "3647";
    			}
	    		DriveBayGroup dbg = (DriveBayGroup)this.getSlotGroup("P3_2", null);
    			Part disk = PartFactory.buildPart(disk3647, "Disk");
      		((Disk) disk).setNumDisks(1);
	    		dbg.getSlot("P3_2").setAssignedPart(disk);
      		dbg.setDrivesAvailable(dbg.getMaxDrives() - ((Disk)disk).getNumDisks());
      		((Disk) disk).setContainingTower(this);
    		}catch(java.lang.Exception e){
    			e.printStackTrace();
    		}
        }

        /**
         * Assigns a 9693 IOA to slot C1. Unlike the other helpers, it does not call
         * setContainingTower on the part.
         */
        protected void add9693ToDefaultLayout()
        {
        	try
    		{
                Part ioa = PartFactory.buildPart("9693", "PCIIOA");
                SlotGroup slotGroup = this.getSlotGroup("C1", null);
                PartSlot ps = slotGroup.getSlot("C1");
                ps.setAssignedPart(ioa);
            }catch(Exception e){
                e.printStackTrace();
            }

        }

        protected void add5756ToDefaultLayout()
        {
		try
		{
			// Assigns a 5756 CD-ROM to the P4D1 media bay and leaves its drive counts unchanged.
			Part cdrom = PartFactory.buildPart("5756", "CDROM");
       		SlotGroup dbg = this.getSlotGroup("P4D1", null);
       		dbg.getSlot("P4D1").setAssignedPart(cdrom);

		}catch(Exception e){
			e.printStackTrace();
		}

        }

        /**
         * Places two 3676 disks, one in P3_2 and one in the slot named P3_2(a) of the same group.
         */
        protected void add3676ToDefaultLayout()
        {
    	  	try
    		{
    			DriveBayGroup dbg = (DriveBayGroup)this.getSlotGroup("P3_2", null);
       		Part disk = PartFactory.buildPart("3676", "Disk");

         		((Disk) disk).setNumDisks(1);
           	dbg.getSlot("P3_2").setAssignedPart(disk);
              dbg.setDrivesAvailable(dbg.getMaxDrives() - ((Disk)disk).getNumDisks());
              ((Disk)disk).setContainingTower(this);

        		Part disk2 = PartFactory.buildPart("3676", "Disk");

              ((Disk) disk2).setNumDisks(1);
              dbg.getSlot("P3_2(a)").setAssignedPart(disk2);
              // Each assignment recomputes available as max minus that one disk's count. After
              // both disks the group therefore shows 3 - 1 = 2, not 1.
              dbg.setDrivesAvailable(dbg.getMaxDrives() - ((Disk)disk2).getNumDisks());
              ((Disk)disk2).setContainingTower(this);

    		}catch(java.lang.Exception e){
        		e.printStackTrace();
    		}
        }

        protected void add3678ToDefaultLayout()
        {

        	String disk3677 = new String();
        	// The property lookup sits outside the try, so a failure here propagates to the
        	// caller. Any failure inside the try is only printed.
        	if( LPARConfigProperties.getProperties().isActive("WITHDRAW3677")){
        		disk3677 = "3678";
        	}else{
        		disk3677 = "3677";
        	}

        	try
    		{
    			// Places two disks like add3676ToDefaultLayout, using 3678 when WITHDRAW3677 is
    			// active and 3677 otherwise.
    			DriveBayGroup dbg = (DriveBayGroup)this.getSlotGroup("P3_2", null);
       		Part disk = PartFactory.buildPart(disk3677, "Disk");

         		((Disk) disk).setNumDisks(1);
           	dbg.getSlot("P3_2").setAssignedPart(disk);
              dbg.setDrivesAvailable(dbg.getMaxDrives() - ((Disk)disk).getNumDisks());
              ((Disk)disk).setContainingTower(this);

        		Part disk2 = PartFactory.buildPart(disk3677, "Disk");

              ((Disk) disk2).setNumDisks(1);
              dbg.getSlot("P3_2(a)").setAssignedPart(disk2);
              dbg.setDrivesAvailable(dbg.getMaxDrives() - ((Disk)disk2).getNumDisks());
              ((Disk)disk2).setContainingTower(this);

    		}catch(java.lang.Exception e){
    			e.printStackTrace();

    		}
        }

        /**
         *  Returns the next slot name given a base slot name. The value indicates how many slots away
         *  the next/previous slot is. A positive value will get the next slot, a negative value will get
         *  the previous/lower value. Only names starting with "C" are handled; others return null.
         *
         **/
        public String getNextSlotName(String startSlotName, int demand)
        {
        	String name = null;
                  String aLocation = null;

        	// startSlotName must be non-empty, because substring(0, 1) throws before the try on an
        	// empty string.
        	String aPartStr = startSlotName.substring(0, 1);
                  int newDemand = demand;

                  // Only names starting with "C" are handled. For example, "T3" or "P3_1" returns
                  // null.
                  if(aPartStr.equals("C") == true)
                  {
                                aLocation = startSlotName.substring(1);
                  } else {
                    			return null;
            		  }

        		try
        		{
                        // new demand = demand + the slot number of the actual location

              	newDemand = Integer.valueOf(aLocation).intValue() + demand;

            		Integer nextDemand = new Integer(newDemand);
            		String aNumStr = nextDemand.toString();

              	if(aNumStr != null)
              	{
              		StringBuffer newLocationStr = new StringBuffer("C");
                        newLocationStr.append(aNumStr);
                        name = newLocationStr.toString();
                  }
        		} catch (Exception e){
        		}

      		// A suffix that is not an integer, such as "C1x", makes valueOf throw. The empty catch
      		// then leaves name null.
      		return name;
        }


        /**
         * Scans the drive bay groups for one whose supporting IOA sits in slotName, is not an
         * embedded IOA per the properties, and whose bays hold assigned parts. Bays with no parts
         * are ignored, because moving their IOA strands no drives. If several groups match, the
         * last one found is used.
         */
        public void isOKForChangingPartition(Vector<ConfigException> al, int o, int n, Partition ptn, String slotName) throws ConfigException
        {
                PCICard iopIOA = null;
                Partition ctrlPtn = null;
                SlotGroup sG = null;

                Enumeration e = getDriveBayGroups().elements();
        	      while (e.hasMoreElements())
        	      {
        			DriveBayGroup aDriveBayGroup = (DriveBayGroup)e.nextElement();
        			PCICard aPCICard = aDriveBayGroup.getSupportingIOA();

        			if(aPCICard != null)
        			{
        				if(!prop.isEMBIOA(aPCICard.getName()))
        				{
        					// Only check if the slots have disk that needs this IOP
        					// If there are no drives, no problem moving IOP to another partition
        					// But if drives are moved with the IOP, then they could move off as well

        					if(aDriveBayGroup.hasAssignedParts())
        					{
        						// Need to look at the IOA, not the old drive bay group
        						// anyway, if the IOA did not have a move specified (regardless of the slot of the drive bay) then do not validate the move

        						if(slotName.equals(aPCICard.getContainingSlot().getName()))
        						{
        							iopIOA = aPCICard;
        							// The controlling partition is the partition that the IOA's
        							// slot is actually assigned to, looked up in the containing
        							// config.
        							ctrlPtn =getContainingConfig().getPartition(iopIOA.getContainingSlot().getActualPartition());
        						}
        					}
        				}
        			}
             }

             if(iopIOA != null)
             {
             	if(ctrlPtn != null)
             	{
             		if(iopIOA.getContainingSlot().getName().equals(slotName))
             		{
             			// True exactly when ptn and the controlling partition differ in
             			// isiSeries(). For example, moving from a non-iSeries controller to an
             			// iSeries ptn fails, while two iSeries partitions pass.
             			if((ptn.isiSeries() && !ctrlPtn.isiSeries()) ||
                				(!ptn.isiSeries() && ctrlPtn.isiSeries()))
                			{
                				// Thrown directly with code 50 instead of being added to the
                				// vector al. The slot name in the message goes through mapSlotName
                				// using the config's insulation-layer flag.
                				throw new ConfigException(
                						50,
                						MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangeToLPARWhileDASDAreControlledByNonEmbeddedDiskIOA"),
                						mapSlotName(slotName, LPARConfig.usingInsulationLayer_)),true);
                			}
             		}
             	}
             }
        }
}

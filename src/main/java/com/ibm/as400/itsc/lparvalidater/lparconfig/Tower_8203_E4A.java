package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class Tower_8203_E4A extends Tower_pHVx {
   /** Static String containing the copyright notice for this class */
   public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

   //Instance constants
   /** The name of the tower */
   public final static String TOWER_NAME = "8203_E4A";
   
   /** The description of the tower */
   public final static String TOWER_DESCRIPTION = "IBM pSeries 8203-E4A System Unit";
   
   /** Constructor for Tower_8203_E4A
    * 
    */
   public Tower_8203_E4A() {
      super();
      // These are set after super(), so they replace any name and description the parent
      // constructor set.
      name = TOWER_NAME;
      description = TOWER_DESCRIPTION;
   }
   
   /** Adds the Base Disk IOA appropriate for this Tower Type
    * 
    * @throws ConfigException
    *             Thrown when the base disk IOA can't be created.
    */
   public void addBaseDiskIOA() throws ConfigException {
      addBaseDiskIOA(TOWER_NAME);
   }

   /**
    * Sets the tower to the default layout. Any existing slot groups are
    * cleared. Descendant classes should override to add the slot groups
    * appropriate to that descendant.
    * 
    * @throws ConfigException
    *              Thrown when some part of the default layout can't be created.
    */
   public void defaultLayout() throws ConfigException {
      try {
         // Clearing first lets the layout be rebuilt without adding every slot group a second
         // time.
         removeAllSlotGroups();
         // Every slot below takes the next lower ordinal, from 15 for C1 down to 0 for P2_2 across
         // the 16 slots. A new slot needs this start raised, or the last slot gets a negative
         // ordinal.
         int ordinal = 15;

         PCISlotGroup slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C1");
         slotGroup.addSlot(new PCISlot("C1", "PCI-E IOA", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C2");
         slotGroup.addSlot(new PCISlot("C2", "PCI-E IOA", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C3");
         slotGroup.addSlot(new PCISlot("C3", "PCI-E IOA", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C4");
         slotGroup.addSlot(new PCISlot("C4", "PCI-X IOA", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C5");
         slotGroup.addSlot(new PCISlot("C5", "PCI-X IOA", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C6");
         slotGroup.addSlot(new GxSlot("C6", "GX+/GX++", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C7");
         slotGroup.addSlot(new HEASlot("C7", "Host Ethernet Adapter", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         slotGroup.setName("C8");
         slotGroup.addSlot(new GxSlot("C8", "GX+", ordinal--));
         addSlotGroup(slotGroup);

         // Group C9 holds three slots, C9, C10 and T9, under the one group name C9.
         slotGroup = new PCISlotGroup(3);
         slotGroup.setBus(0);
         slotGroup.setName("C9");
         slotGroup.addSlot(new PCISlot("C9", "RAID auxilliary card", ordinal--));
         slotGroup.setBus(0);
         slotGroup.addSlot(new PCISlot("C10", "RAID base card", ordinal--));
         slotGroup.addSlot(new PCISlot("T9", "Embedded Disk Ctrl", ordinal--));
         addSlotGroup(slotGroup);

         slotGroup = new PCISlotGroup(1);
         slotGroup.setBus(0);
         // Only T7 has its blue busline disabled and a soft boundary.
         slotGroup.setEnableBlueBusline(false);
         slotGroup.setSoftBoundary(true);
         slotGroup.setName("T7");
         slotGroup.addSlot(new PCISlot("T7", "Embedded USB Controller", ordinal--));
         // T7 is pre-filled with the EUSB part, and its tower is set before it is assigned to the
         // slot.
         Part embeddedUSBController = PartFactory.buildPart("EUSB", "PCICard");
         embeddedUSBController.setContainingTower(this);
         slotGroup.getSlot("T7").setAssignedPart(embeddedUSBController);
         addSlotGroup(slotGroup);

         DriveBayGroup driveBayGroup = new DriveBayGroup(2);
         driveBayGroup.setBus(1);
         driveBayGroup.setName("D1");
         driveBayGroup.setMaxDrives(0);
         // This must follow setMaxDrives because it copies that value; here both are 0.
         driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
         driveBayGroup.setExpanded(false);
         driveBayGroup.addSlot(new DriveBay("D1", "Internal Tape", ordinal--));
         driveBayGroup.addSlot(new DriveBay("D2", "DVD-ROM", ordinal--));
         addSlotGroup(driveBayGroup);

         driveBayGroup = new DriveBayGroup(4);
         driveBayGroup.setBus(1);
         driveBayGroup.setName("P2_1");
         driveBayGroup.setMaxDrives(4);
         driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
         // This group is sized 4 and allows 4 drives but starts with only the base bay. The
         // remaining bays come from expandDriveBayGroupSlots in
         // applyFinalChangesToNewConfiguration.
         driveBayGroup.addSlot(new DriveBay("P2_1", "", ordinal--));
         driveBayGroup.setExpanded(false);
         addSlotGroup(driveBayGroup);

         driveBayGroup = new DriveBayGroup(4);
         driveBayGroup.setBus(1);
         driveBayGroup.setName("P2_2");
         driveBayGroup.setMaxDrives(4);
         driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
         driveBayGroup.addSlot(new DriveBay("P2_2", "", ordinal--));
         driveBayGroup.setExpanded(false);
         addSlotGroup(driveBayGroup);
      } catch (Exception e) {
         // Every failure, ConfigException included, leaves as an unchecked RuntimeException. Only
         // the toString text of the original exception is kept, not the exception itself as cause.
         throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
      }
   }

   /**
    * Determine the part label for any cable changes and return that part
    * label.
    * 
    * @param lc
    *    The LPARConfig that owns this Tower.
    * @return
    *    The part label of the required cable, or null if none is required.
    * @throws ConfigException
    */
   public String determineCableRequied(LPARConfig lc) throws ConfigException {
      // The cast relies on P2_2 being a DriveBayGroup, as defaultLayout builds it. No cable is
      // needed when P2_2 has no supporting IOA or that IOA sits in an EMB slot; any other
      // controller needs part 3670.
      PCICard disk = ((DriveBayGroup) getSlotGroup("P2_2", null)).getSupportingIOA();
	   if(disk == null || isEMBSlot(disk.getContainingSlot().getName())){
		   return null;
	   }else{
		   return "3670"; //PCIe SAS Ctrlr SPCN Cable is required
	   }
   }

   /**
    * Initialize the PartSlot validaters for this tower.
    */
   public void initValidaters() {
       // Only the embedded slots T7 and T9 get validaters.
       initValidater("T7");
       initValidater("T9");
   }

   /**
    * Apply any final changes needed to configure the new
    * configuration. This method is called after all of the configuration
    * has been applied, as a final step. The first IBM i partition gets the
    * default disk controllers, disks and drives.
    * 
    * @throws ConfigException
    *            Thrown when some part of the final change can't be applied.
    */
   protected void applyFinalChangesToNewConfiguration() throws ConfigException {
      String proc = this.getProcessorFeatureCode();
      String diskFeature = new String();
      // The default disk feature is 3677, or 3678 once the WITHDRAW3677 property is active.
      // Eight-DASD backplanes ignore it and use 1884.
      if(!LPARConfigProperties.getProperties().isActive("WITHDRAW3677")){
    	  diskFeature = "3677";
      }else{
    	  diskFeature = "3678";
      }
      DriveBayGroup group_P2_1 = null;
      DriveBayGroup group_P2_2 = null;
      
      // Groups are matched by name prefix, so any group whose name starts with P2_1 or P2_2
      // qualifies, and when several do the last one enumerated wins. Either may stay null.
      Enumeration domainNumber = getDriveBayGroups().elements();
      while(domainNumber.hasMoreElements()){
       	DriveBayGroup dbg = (DriveBayGroup)domainNumber.nextElement();
       	if (dbg.getName().startsWith("P2_1")){
       		group_P2_1 = dbg;
       	} else if (dbg.getName().startsWith("P2_2")){
       		group_P2_2 = dbg;
       	}
      }

      // The part in slot T9 becomes the supporting IOA of P2_1 and P2_2 in every branch below. If
      // T9 holds no part, this is null and is passed on as is.
      PCICard usbControllerAdapter = (PCICard) getSlotGroup("T9", null).getSlot("T9").getAssignedPart();
      // Only the first non-null IBM i partition is laid out. The break also runs when the
      // processor code matches no branch, so that partition then gets nothing here, and later
      // partitions are never visited.
      for(int ii = 0; ii < getContainingConfig().getNumPartitions(); ii++) {
    	  Partition  p = getContainingConfig().getPartition(ii);

    	  if (p!=null && p.isiSeries()){
	         // 5633_9633 fills only P2_1, with two disks, and places HEA 5623 in C7.
	         if(proc.equals("5633_9633")) {
			        getSlotGroup("T9", null).setAssignedPartition(ii); 
			        getSlotGroup("T7", null).setAssignedPartition(ii);
				        
			        if(!eightDASDBackplaneFeatures.contains(getBackplaneFeatureCode())){
			        	getSlotGroup("P2_1", null).setAssignedPartition(ii);
				        // P2_1 was built with only its base bay. It is expanded before disks are
				        // placed into bay names such as P2_1(a).
				        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_1", null));
				        
				        if(group_P2_1 != null){
				        	group_P2_1.setSupportingIOA(usbControllerAdapter);	
				        }    
				        addDiskToDefaultLayout("P2_1", "P2_1", diskFeature);
				        addDiskToDefaultLayout("P2_1", "P2_1(a)", diskFeature);
				    } else {
				    	getSlotGroup("P2_1", null).setAssignedPartition(ii);
				        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_1", null));
				        
				        if(group_P2_1 != null){
				        	group_P2_1.setSupportingIOA(usbControllerAdapter);	
				        }   
				        addDiskToDefaultLayout("P2_1", "P2_1", "1884");
				        addDiskToDefaultLayout("P2_1", "P2_1(a)", "1884");
				    }
			        addPartToDefaultLayout("5619", "Tape", getSlotGroup("D1","P2"), "D1",p);
			        // The CD-ROM feature depends on the backplane: 5756 for 8341 or 8345,
			        // otherwise 5762. Tape 5619 always goes to D1.
			        if ("8341".equals(getBackplaneFeatureCode()) || "8345".equals(getBackplaneFeatureCode())){
			        	addPartToDefaultLayout("5756", "CDROM", getSlotGroup("D1", "P2"), "D2", p);
			        } else {
			        	addPartToDefaultLayout("5762", "CDROM", getSlotGroup("D1", "P2"), "D2", p);	
			        }
			          
			        // The HEA is placed with a null partition, unlike the other parts in this
			        // branch.
			        addPartToDefaultLayout("5623", "HEA", getSlotGroup("C7", "P1"), "C7", null);
		   } else if(proc.equals("5633_9634")) {
					getSlotGroup("T9", null).setAssignedPartition(ii); 
			        getSlotGroup("T7", null).setAssignedPartition(ii);
			        
			        if(!eightDASDBackplaneFeatures.contains(getBackplaneFeatureCode())){
				        getSlotGroup("P2_1", null).setAssignedPartition(ii);
				        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_1", null));
				        
				        if(group_P2_1 != null){
				        	group_P2_1.setSupportingIOA(usbControllerAdapter);	
				        }   
				        addDiskToDefaultLayout("P2_1", "P2_1", diskFeature);
				        addDiskToDefaultLayout("P2_1", "P2_1(a)", diskFeature);
	
				        getSlotGroup("P2_2", null).setAssignedPartition(ii);
				        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_2", null));
		
				        if(group_P2_2 != null){
				        	group_P2_2.setSupportingIOA(usbControllerAdapter);	
				        }     
				        addDiskToDefaultLayout("P2_2", "P2_2", diskFeature);
				        addDiskToDefaultLayout("P2_2", "P2_2(a)", diskFeature);
				        
			        } else {
					getSlotGroup("P2_1", null).setAssignedPartition(ii);
			        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_1", null));
			        
			        if(group_P2_1 != null){
			        	group_P2_1.setSupportingIOA(usbControllerAdapter);	
			        }     
			        addDiskToDefaultLayout("P2_1", "P2_1", "1884");
			        addDiskToDefaultLayout("P2_1", "P2_1(a)", "1884");
			        
				    getSlotGroup("P2_2", null).setAssignedPartition(ii);
			        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_2", null));
			        
			        if(group_P2_2 != null){
			        	group_P2_2.setSupportingIOA(usbControllerAdapter);	
			        }     
			        addDiskToDefaultLayout("P2_2", "P2_2", "1884");
			        addDiskToDefaultLayout("P2_2", "P2_2(a)", "1884");
			   }
				        
				        // Backplanes 8341 and 8308 get card 5583 in C4. All others get the 5679
				        // pair in C10 and C9 of group C9.
				        if ("8341".equals(getBackplaneFeatureCode()) || "8308".equals(getBackplaneFeatureCode())){
				        	 addPartToDefaultLayout("5583", "PCICard", getSlotGroup("C4", "P1"), "C4",p);
						
				        } else {  
				        	 addPartToDefaultLayout("5679", "PCICard", getSlotGroup("C9", "P1"), "C10",p);
						     addPartToDefaultLayout("5679b", "PCICard", getSlotGroup("C9", "P1"), "C9",p);
				        }
				
				        addPartToDefaultLayout("5619", "Tape", getSlotGroup("D1","P2"), "D1",p);
				        if ("8341".equals(getBackplaneFeatureCode()) || "8345".equals(getBackplaneFeatureCode())){
				        	addPartToDefaultLayout("5756", "CDROM", getSlotGroup("D1", "P2"), "D2", p);
				        } else {
				        	addPartToDefaultLayout("5762", "CDROM", getSlotGroup("D1", "P2"), "D2", p);	
				        }
				        
				        addPartToDefaultLayout("5624", "HEA", getSlotGroup("C7", "P1"), "C7", null);
			
			   } else if(proc.equals("5577_9636") || proc.equals("5577_9637") || proc.equals("5577_9638") 
		            || proc.equals("5634_9635") || proc.equals("5634_9636") || proc.equals("5634_9637") || proc.equals("5634_9638")
		            || proc.equals("5587_9639") || proc.equals("5587_9640") || proc.equals("5587_9643")
		            || proc.equals("5635_9639") || proc.equals("5635_9640") || proc.equals("5635_9643")) {
				        
			        // In this branch C9 rather than T9 is assigned to the partition, and each
			        // drive group gets three disks instead of two.
			        getSlotGroup("C9", null).setAssignedPartition(ii);
			        getSlotGroup("T7", null).setAssignedPartition(ii);
			        
				    	if(!eightDASDBackplaneFeatures.contains(getBackplaneFeatureCode())){
				    			getSlotGroup("P2_1", null).setAssignedPartition(ii);
						        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_1", null));
						        
						        if(group_P2_1 != null){
						        	group_P2_1.setSupportingIOA(usbControllerAdapter);	
						        }    
						        addDiskToDefaultLayout("P2_1", "P2_1", diskFeature);
						        addDiskToDefaultLayout("P2_1", "P2_1(a)", diskFeature);
						        addDiskToDefaultLayout("P2_1", "P2_1(b)", diskFeature);
					
						        getSlotGroup("P2_2", null).setAssignedPartition(ii);
						        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_2", null));
				
						        if(group_P2_2 != null){
						        	group_P2_2.setSupportingIOA(usbControllerAdapter);	
						        }     

						        addDiskToDefaultLayout("P2_2", "P2_2", diskFeature);
						        addDiskToDefaultLayout("P2_2", "P2_2(a)", diskFeature);
						        addDiskToDefaultLayout("P2_2", "P2_2(b)", diskFeature);
					        
					} else {
		        		getSlotGroup("P2_1", null).setAssignedPartition(ii);
				        expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_1", null));
				        
				        if(group_P2_1 != null){
				        	group_P2_1.setSupportingIOA(usbControllerAdapter);	
				        }  
				        
				        addDiskToDefaultLayout("P2_1", "P2_1", "1884");
				        addDiskToDefaultLayout("P2_1", "P2_1(a)", "1884");
				        addDiskToDefaultLayout("P2_1", "P2_1(b)", "1884");
				        
						getSlotGroup("P2_2", null).setAssignedPartition(ii);
						expandDriveBayGroupSlots((DriveBayGroup) getSlotGroup("P2_2", null));

				        if(group_P2_2 != null){
				        	group_P2_2.setSupportingIOA(usbControllerAdapter);	
				        }     
						
						addDiskToDefaultLayout("P2_2", "P2_2", "1884");
						addDiskToDefaultLayout("P2_2", "P2_2(a)", "1884");
						addDiskToDefaultLayout("P2_2", "P2_2(b)", "1884");
	
					}

				    	// Backplanes 8341 and 8308 get the 5778 pair in C4 and C5. All others get
				    	// the 5679 pair in group C9.
				    	if ("8341".equals(getBackplaneFeatureCode()) || "8308".equals(getBackplaneFeatureCode())){
				    		addPartToDefaultLayout("5778", "PCICard", getSlotGroup("C4", "P1"), "C4",p);
				    		addPartToDefaultLayout("5778b", "PCICard", getSlotGroup("C5", "P1"), "C5",p);
				    		
				    	}else {
				    		 addPartToDefaultLayout("5679", "PCICard", getSlotGroup("C9", "P1"), "C10",p);
						     addPartToDefaultLayout("5679b", "PCICard", getSlotGroup("C9", "P1"), "C9",p);
				        }

				        addPartToDefaultLayout("5619", "Tape", getSlotGroup("D1","P2"), "D1",p);
				        if ("8341".equals(getBackplaneFeatureCode()) || "8345".equals(getBackplaneFeatureCode())){
				        	addPartToDefaultLayout("5756", "CDROM", getSlotGroup("D1", "P2"), "D2", p);
				        } else {
				        	addPartToDefaultLayout("5762", "CDROM", getSlotGroup("D1", "P2"), "D2", p);	
				        }
				    	
				    	addPartToDefaultLayout("5624", "HEA", getSlotGroup("C7", "P1"), "C7", null);	
				    	
				    // With fewer than 4 processors the InfiniBand card goes to C8; otherwise it
				    // goes to C6.
				    if(getTotalProcessors() < 4){
				    	addPartToDefaultLayout("5616", "InfiniBand", getSlotGroup("C8", "P1"), "C8", null); 	
				    } else {
				    	addPartToDefaultLayout("5616", "InfiniBand", getSlotGroup("C6", "P1"), "C6", null); 
				    }		           
	           
	         }
	         // Only the first IBM i partition gets the default layout
	         break;
    	  }
      }

      // Place the default HEA if none was placed above
      PartSlot tempSlot = getSlotGroup("C7", null).getSlot("C7");
      // C7 is still empty here when there is no IBM i partition or the processor code matched no
      // branch. HEA 5623 is then placed with no partition.
      if(tempSlot.getAssignedPart() == null){
         addPartToDefaultLayout("5623", "HEA", getSlotGroup("C7", "P1"), "C7", null); 	
      }
   }
   /** Check whether a slot of this tower can be moved to the given partition.
    * 
    * @param errorVector
    *           Collected errors
    * @param fromPartition
    *           The current partition
    * @param toPartition
    *           The target partition
    * @param toPartNamePartn
    *           The target partition
    * @param partName
    *           The slot name to check
    * @throws ConfigException
    *           Thrown when the embedded disk controller can't be moved to an
    *           IBM i partition while disks are controlled by a non-embedded disk IOA.
    */
   public void isOKForChangingPartition(Vector<ConfigException> errorVector,int fromPartition, int toPartition, Partition toPartNamePartn, String partName) throws ConfigException {
	   boolean hasNonEmbeddedDAIOA = false;
	   PCICard diskCtrl = null;
	   String featureCode = null;
	   
	   // Any drive bay group controlled by an IOA that is neither an EMB IOA nor EUSB sets the
	   // flag. Groups without a supporting IOA are skipped.
	   for(DriveBayGroup drivebays : this.getDriveBayGroups()) {
		   diskCtrl = drivebays.getSupportingIOA();   
		   
		   if (diskCtrl != null) {
			     featureCode = diskCtrl.getName();
				 if(!prop.isEMBIOA(featureCode)&&!featureCode.equals("EUSB")){
					 hasNonEmbeddedDAIOA =true;
				 }
		   }
	   }
	   if(!toPartNamePartn.isUnassigned()){
		  // Only moving T9 into an assigned IBM i partition is refused, and only while such an IOA
		  // controls some group. The error is thrown at once rather than added to errorVector.
		  if(partName.equals("T9") && toPartNamePartn.isiSeries() && hasNonEmbeddedDAIOA){
			   throw new ConfigException(ConfigException.ERROR, 
			                        MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangeToIBMiWhileDASDAreControlledByNonEmbeddedDiskIOA"), 
			                                             mapSlotName("T9", LPARConfig.usingInsulationLayer_)),
			                         	true);
		  }	    		  
	   }
      return;
   } 
 
   /** Returns the name of the slot used in the parsed LVT record for the given backplane and slot name.
    * @param backplaneName
   *           Name of the backplane containing the slot
    * @param slotName
   *            Name of the slot.
    * @return Slot name used in the parsed LVT record. 
    */
   public String getLvtSlotName(String backplaneName, String slotName) {  
	   // Bay numbering differs by backplane. Six-DASD puts D3-D5 and D9 in P2_1, and D6-D8 and D10
	   // in P2_2. Eight-DASD puts D3-D6 in P2_1 and D7-D10 in P2_2. For example, D6 is P2_2 on
	   // six-DASD but P2_1(c) on eight-DASD. Unlisted names, and backplanes with no feature code
	   // or in neither set, fall through to the property lookup.
	   if(getBackplane(backplaneName).getFeatureCode() != null) {
		   if(sixDASDBackplaneFeatures.contains(getBackplane(backplaneName).getFeatureCode())) {
			   if (slotName.equals("D3")) {
				   return "P2_1";
			   } else if (slotName.equals("D4")) {
				   return "P2_1(a)";
			   } else if (slotName.equals("D5")) {
				   return "P2_1(b)";
			   } else if (slotName.equals("D6")) {
				   return "P2_2";
			   } else if (slotName.equals("D7")) {
				   return "P2_2(a)";
			   } else if (slotName.equals("D8")) {
				   return "P2_2(b)";
			   } else if (slotName.equals("D9")) {
				   return "P2_1(c)";
			   } else if (slotName.equals("D10")) {
				   return "P2_2(c)";
			   }
		   } else if(eightDASDBackplaneFeatures.contains(getBackplane(backplaneName).getFeatureCode())){  
			   if (slotName.equals("D3")) {
				   return "P2_1";
			   } else if (slotName.equals("D4")) {
				   return "P2_1(a)";
			   } else if (slotName.equals("D5")) {
				   return "P2_1(b)";
			   } else if (slotName.equals("D6")) {
				   return "P2_1(c)";
			   } else if (slotName.equals("D7")) {
				   return "P2_2";
			   } else if (slotName.equals("D8")) {
				   return "P2_2(a)";
			   }  else if (slotName.equals("D9")) {
				   return "P2_2(b)";
			   }  else if (slotName.equals("D10")) {
				   return "P2_2(c)";
			   }
		   }
	   } 
      return prop.getLVTSlotName(getNameInternal(), backplaneName, slotName);
   }

   /** Returns the real slot name.
    * @param name
   *           Name of the slot.
    * @return Extracted slot name from LVT record. 
    */
   public String getRealSlotName(String name) {
	   // This is the inverse of getLvtSlotName but always reads backplane P2. Both tables must be
	   // kept in step.
	   if (this.getBackplane("P2").getFeatureCode() != null ) {
		   if(sixDASDBackplaneFeatures.contains(getBackplane("P2").getFeatureCode())){ 
			   if (name.equals("P2_1")) {
				   return "D3";
			   } else if (name.equals("P2_1(a)")) {
				   return "D4";
			   } else if (name.equals("P2_1(b)")) {
				   return "D5";
			   } else if (name.equals("P2_2")) {
				   return "D6";
			   } else if (name.equals("P2_2(a)")) {
				   return "D7";
			   }  else if (name.equals("P2_2(b)")) {
				   return "D8";
			   }  else if (name.equals("P2_1(c)")) {
				   return "D9";
			   }  else if (name.equals("P2_2(c)")) {
				   return "D10";
			   }
		   } else if(eightDASDBackplaneFeatures.contains(getBackplane("P2").getFeatureCode())) { 
			   if (name.equals("P2_1")) {
				   return "D3";
			   } else if (name.equals("P2_1(a)")) {
				   return "D4";
			   } else if (name.equals("P2_1(b)")) {
				   return "D5";
			   } else if (name.equals("P2_1(c)")) {
				   return "D6";
			   } else if (name.equals("P2_2")) {
				   return "D7";
			   } else if (name.equals("P2_2(a)")) {
				   return "D8";
			   }  else if (name.equals("P2_2(b)")) {
				   return "D9";
			   } else if (name.equals("P2_2(c)")) {
				   return "D10";
			   } 
		   }
	   }

      return prop.getRealSlotName(getNameInternal(), name);
   }

   /** Return the special ioa that controls a certain type of part. 
    * 
    * @param partType
    *          The part number whose controlling ioa is needed.
    * @return PartSlot
    *          The slot that contains the supporting ioa
    */
   public PartSlot getSpecialControllingIOA(String partType){
	   PartSlot usbSlot = null;
	   // Only part type 1103 has a special controller, the embedded USB slot T7. Any other type
	   // gives null.
	   if(partType.equals("1103")){
		   //Use embedded USB controller
		   usbSlot = this.getSlotByName("T7", null);
	   }
	   return usbSlot;
   }
   
   /** Returns a list of all PartSlots that can be assigned the given
    *           part type.
    * 
    * @param partType
    *            The part type to check for supported slots.
    * 
    * @return A list of all PartSlots that can be assigned the given part
    *         type.
    */
   public Vector<PartSlot> getSupportedSlotsForPart(String partType) {
		Vector<Backplane> backplanes = getBackplanes();
		Vector<PartSlot> supportedSlots = new Vector<PartSlot>();
		// Loop through the backplanes
		for (int i = 0; i < backplanes.size(); i++) {
		   Backplane backplane = backplanes.get(i);
		   // Loop through the slots in this backplane, looking for ones that support the part
		   String backplaneName = backplane.getName();
		   List slots = backplane.getSlots();
		   for (int j = 0; j < slots.size(); j++) {
		      PartSlot slot = (PartSlot) slots.get(j);
		      // Hidden slots are never offered.
		      if (!slot.isHidden() && prop.isSupportedFeature(this,slot.getName(), partType, backplaneName)) {
		    	// This part is supported and ready for assignment.
			   if(partType.equals("1103")){
		    		supportedSlots.add(slot);
		    	} else if (slot instanceof DriveBay && prop.isDriveDisk(partType)) {
		    		DriveBay driveBay = (DriveBay) slot;
		    		if (driveBay.isSFF() && prop.isDiskSFF(partType)) {
		    		   supportedSlots.add(slot);
		    	   } else if (!driveBay.isSFF() && !prop.isDiskSFF(partType)) {
			    	   supportedSlots.add(slot);
		    	   }
		         } else if (slot instanceof DriveBay) {
		        	 DriveBay driveBay = (DriveBay) slot;
		    		 if (driveBay.isSlimline() && prop.isSlimline(partType)) {
		    		   supportedSlots.add(slot);
		    	   } else if (!driveBay.isSlimline() && !prop.isSlimline(partType)) {
		    		   supportedSlots.add(slot);
		    	   }
		         } else {
		    	   supportedSlots.add(slot);
		         }
		      }
		   }
		}
      return supportedSlots;
   }
   
   
   /**
    * Return a list of drive bay names whose backplane is valid for
    * Manufacturing load source.
    * 
    * @return A list of drive bay names whose backplane is valid for
    *         Manufacturing load source.
    */
   public Vector<String> getDriveBayNamesValidForManufacturingLoadSource() {
      Vector<String> list = super.getDriveBayNamesValidForManufacturingLoadSource();
      Vector<String> newList = new Vector<String>();
      for(String drive: list){
    	  // Only names that resolve to a slot on this tower and are not hidden are kept.
    	  if(getSlotByName(drive,null)!= null && !getSlotByName(drive, null).isHidden()){
    		  newList.add(drive);
    	  }
      }
      return newList;
      
   }
   /**
    * Return a vector of Vector containing strings representing the 
    * LVT order of slot names within slot groups of this enclosure.
    * The return type is a Vector containing vectors 
    * of strings.  Each vector of strings contains a slot group.
    * 
    * @return  A Vector of Vector containing strings representing the 
    *          LVT order of slot names within slot groups.
    */
   public Vector<Vector<String>> getSlotOrderForLVT() {
	  String featureCode = getBackplane("P2").getFeatureCode();
      Vector<Vector<String>> slotOrder;
      // With no feature code on P2 the tower-wide order is used; otherwise the order for that
      // backplane feature.
      if (featureCode == null) {
         slotOrder = prop.getSlotOrder(getNameInternal(), "LVT");
      } else {
         slotOrder = prop.getSlotOrderForBackplane(getNameInternal(), featureCode, "LVT");
      }
      return slotOrder;
   }
   /**
    * Return a vector of Vector containing strings representing the 
    * SPT order of slot names within slot groups of this enclosure.
    * The return type is a Vector containing vectors 
    * of strings.  Each vector of strings contains a slot group.
    * 
    * @return  A Vector of Vector containing strings representing the 
    *          SPT order of slot names within slot groups.
    */
   public Vector<Vector<String>> getSlotOrderForSPT() {
	  String featureCode = getBackplane("P2").getFeatureCode();
      Vector<Vector<String>> slotOrder;
      // With no feature code on P2 the tower-wide order is used; otherwise the order for that
      // backplane feature.
      if (featureCode == null) {
         slotOrder = prop.getSlotOrder(getNameInternal(), "SPT");
      } else {
         slotOrder = prop.getSlotOrderForBackplane(getNameInternal(), featureCode, "SPT");
      }
      return slotOrder;
   }
}

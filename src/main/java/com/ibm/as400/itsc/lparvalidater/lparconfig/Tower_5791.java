package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class Tower_5791 extends TowerRIOExpansionUnit implements Serializable
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004, 2005";
	private static final long serialVersionUID = 1L;

	/**
	 * Location names for each half of the tower. The two lists pair up by position (C11 with C01,
	 * P4(c) with P6(c)), 20 entries each.
	 */
	protected static final String[] topHalf    = { "C11","C12","C13","C14","C15","C16","C17", "EMB3", "EMB4", "C18","C19","C20","P3","P3(a)","P3(b)","P3(c)","P4","P4(a)","P4(b)","P4(c)" };
    protected static final String[] bottomHalf = { "C01","C02","C03","C04","C05","C06","C07", "EMB1", "EMB2", "C08","C09","C10","P5","P5(a)","P5(b)","P5(c)","P6","P6(a)","P6(b)","P6(c)" };
    
	public Tower_5791() 
    { 
        super();
        this.name = "5791";
    }

    /**
     * Applies the SHARED keyword after the base customization. A missing or unrecognized value
     * leaves only the base changes.
     */
    public void customExpansionTower(HashMap<String, String> additionPcalKeywords) throws ConfigException 
    {
        super.customExpansionTower(additionPcalKeywords);

        String sharedType = additionPcalKeywords.get("SHARED");
        
        if (sharedType == null)
            return;
        	
        // The owning side keeps the top half, so the bottom half becomes phantom.
        if (sharedType.equals("OWNED_SHARE_HALF"))
        {
            setShared(true);
            setOwned(true);
            setSharingFeature(additionPcalKeywords.get("SHARED_FEATURE"));
            makePhantomSlots(bottomHalf);            
        }
        else if (sharedType.equals("USE_HALF"))
        {
            setShared(true);
            setOwned(false);
            setSharingFeature(additionPcalKeywords.get("SHARED_FEATURE"));
            // Integer.parseInt throws NumberFormatException if SHARED_SYSTEM_ID is missing or not
            // a number, after shared, owned and feature are already set.
            setSharingSystemID(Integer.parseInt(additionPcalKeywords.get("SHARED_SYSTEM_ID")));
            setSharingTowerDesc(additionPcalKeywords.get("SHARED_TOWER_DESC"));
            // The using side keeps the bottom half, so the top half becomes phantom.
            makePhantomSlots(topHalf);
        }
    }	
	
	/**
	 * Rebuilds all slot groups and resets the description. addEMBPart looks up groups by the names
	 * set here, so this must run first.
	 */
	public void defaultLayout() throws ConfigException 
	{
		try
		{
		    description = "IBM pSeries 5791 Expansion Tower";
		    
			this.removeAllSlotGroups();
			// Decremented once per slot or bay. There are 28 positions in all, so indices run from
			// 27 (C01) down to 0 (P6).
			int slotIndexNumber = 27;
            
			// bus 1 a
			SlotGroup slotGroup99 = new SlotGroup(4);
			slotGroup99.setBus(1);
			// Each slot takes the next lower card position
			slotGroup99.addSlot( new PCISlot( "C01", "IOA", slotIndexNumber--)); 
			slotGroup99.addSlot( new PCISlot( "C02", "IOA", slotIndexNumber--)); 
			slotGroup99.addSlot( new PCISlot( "C03", "IOA", slotIndexNumber--)); 
			slotGroup99.addSlot( new PCISlot( "C04", "IOA", slotIndexNumber--)); 
			// Only the groups for buses 1, 3, 5 and 6 are marked as soft boundaries.
			slotGroup99.setSoftBoundary(true);
			this.addSlotGroup(slotGroup99);
		
			// bus 2 b
			SlotGroup slotGroup100 = new SlotGroup(3);
			slotGroup100.setBus(2);
			slotGroup100.addSlot( new PCISlot( "C05", "IOA", slotIndexNumber--)); 
			slotGroup100.addSlot( new PCISlot( "C06", "IOA", slotIndexNumber--)); 
			slotGroup100.addSlot( new PCISlot( "C07", "IOA", slotIndexNumber--)); 
			this.addSlotGroup(slotGroup100);

            //Bus 2 Emb Device
            AIXSlotGroup slotGroup1 = new AIXSlotGroup(1);
            slotGroup1.setBus(2);
            slotGroup1.addSlot( new PCISlot( "EMB1", "Disk 4-Pack Controller", slotIndexNumber--)); 
            // The group name is what addEMBPart passes to getSlotGroup to find this slot.
            slotGroup1.setName("EMB1");
            this.addSlotGroup(slotGroup1);           
            
            //Bus 3 Emb Device
            AIXSlotGroup slotGroup2 = new AIXSlotGroup(3);
            slotGroup2.setBus(3);
            slotGroup2.addSlot( new PCISlot( "EMB2", "Disk 4-Pack Controller", slotIndexNumber--)); 
            slotGroup2.setName("EMB2");
            this.addSlotGroup(slotGroup2);

		    // bus 3 c
			SlotGroup slotGroup101 = new SlotGroup(3);
			slotGroup101.setBus(3);
			slotGroup101.addSlot( new PCISlot( "C08", "IOA", slotIndexNumber--)); 
			slotGroup101.addSlot( new PCISlot( "C09", "IOA", slotIndexNumber--)); 
			slotGroup101.addSlot( new PCISlot( "C10", "IOA", slotIndexNumber--)); 
			slotGroup101.setSoftBoundary(true);
			this.addSlotGroup(slotGroup101);

			// bus 4 e
			SlotGroup slotGroup102 = new SlotGroup(4);
			slotGroup102.setBus(4);
			slotGroup102.addSlot( new PCISlot( "C11", "IOA", slotIndexNumber--)); 
			slotGroup102.addSlot( new PCISlot( "C12", "IOA", slotIndexNumber--)); 
			slotGroup102.addSlot( new PCISlot( "C13", "IOA", slotIndexNumber--)); 
			slotGroup102.addSlot( new PCISlot( "C14", "IOA", slotIndexNumber--)); 
			this.addSlotGroup(slotGroup102);

			// bus 5 f
			SlotGroup slotGroup103 = new SlotGroup(3);
			slotGroup103.setBus(5);
			slotGroup103.addSlot( new PCISlot( "C15", "IOA", slotIndexNumber--)); 
			slotGroup103.addSlot( new PCISlot( "C16", "IOA", slotIndexNumber--)); 
			slotGroup103.addSlot( new PCISlot( "C17", "IOA", slotIndexNumber--)); 
			slotGroup103.setSoftBoundary(true);
			this.addSlotGroup(slotGroup103);

			//Bus 5 Emb Device
			AIXSlotGroup slotGroup3 = new AIXSlotGroup(3);
			slotGroup3.setBus(5);
			slotGroup3.addSlot( new PCISlot( "EMB3", "Disk 4-Pack Controller", slotIndexNumber--)); 
			slotGroup3.setName("EMB3");
			this.addSlotGroup(slotGroup3);
			
			//Bus 6 Emb Device
			AIXSlotGroup slotGroup4 = new AIXSlotGroup(3);
			slotGroup4.setBus(6);
			slotGroup4.addSlot( new PCISlot( "EMB4", "Disk 4-Pack Controller", slotIndexNumber--)); 
			slotGroup4.setName("EMB4");
			this.addSlotGroup(slotGroup4);

		    // bus 6 g
			SlotGroup slotGroup104 = new SlotGroup(3);
			slotGroup104.setBus(6);
			slotGroup104.addSlot( new PCISlot( "C18", "IOA", slotIndexNumber--)); 
			slotGroup104.addSlot( new PCISlot( "C19", "IOA", slotIndexNumber--)); 
			slotGroup104.addSlot( new PCISlot( "C20", "IOA", slotIndexNumber--)); 
			slotGroup104.setSoftBoundary(true);
			this.addSlotGroup(slotGroup104);

			// bus 7 h
			DriveBayGroup dGroup99 = new DriveBayGroup(1);
			dGroup99.setBus(7);
			
			// The P3 bay group is created anew and given bus 7
			dGroup99 = new DriveBayGroup(1);
			dGroup99.setBus(7);
			dGroup99.setMaxDrives(4);
			// Each bay group starts with all 4 drive positions free.
			dGroup99.setDrivesAvailable(dGroup99.getMaxDrives());
			dGroup99.addSlot( new DriveBay( "P3", "A8,A9,Aa,Ab (left)", slotIndexNumber--));
			dGroup99.setName("P3");
			this.addSlotGroup(dGroup99);

			// bus 8 i
			dGroup99 = new DriveBayGroup(1);
            dGroup99.setBus(8);
			dGroup99.setMaxDrives(4);
			dGroup99.setDrivesAvailable(dGroup99.getMaxDrives());
			dGroup99.addSlot( new DriveBay( "P4", "A8,A9,Aa,Ab (left-center)", slotIndexNumber--));
			dGroup99.setName("P4");
			this.addSlotGroup(dGroup99);

			// bus 9 j
			dGroup99 = new DriveBayGroup(1);
			dGroup99.setBus(9);
			dGroup99.setMaxDrives(4);
			dGroup99.setDrivesAvailable(dGroup99.getMaxDrives());
			dGroup99.addSlot( new DriveBay( "P5", "A8,A9,Aa,Ab (right-center)", slotIndexNumber--));
			dGroup99.setName("P5");
			this.addSlotGroup(dGroup99);

			// bus 10 k
			dGroup99 = new DriveBayGroup(1);
			dGroup99.setBus(10);
			dGroup99.setMaxDrives(4);
			dGroup99.setDrivesAvailable(dGroup99.getMaxDrives());
			dGroup99.addSlot( new DriveBay( "P6", "A8,A9,Aa,Ab (right)", slotIndexNumber--));
			dGroup99.setName("P6");
			this.addSlotGroup(dGroup99);
		}
		catch( Exception e)
		{
			throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
		}
	}
   
	// Features that are required and cannot be added by the user
	public Part[] getRequiredFeatures(LPARConfig forConfiguration) throws ConfigException
	{		
	    // Order of the result: sharing feature, then 7924, then each 5922, then each 5923.
	    Vector required = new Vector();
        
		// Add if Shared/Phantom  
        if (isShared())
        {
            // A shared tower adds its sharing feature only when its sharing system ID is positive.
            if (getSharingSystemID() > 0)
            {
                Part tmpPart = PartFactory.buildNonPlaceablePart(getSharingFeature(), "Generic");
                required.addElement(tmpPart);
            }
        }
        
		// An owned tower with a real C01 on a 9118_575 or 9125_F2A needs a 7924
  		if ((isOwned()) && (!getSlotByName("C01", null).isPhantom()) )
  		{
            if (forConfiguration.getSystemTowerName().equals("9118_575") || forConfiguration.getSystemTowerName().equals("9125_F2A"))
            {
                Part tmpPart = PartFactory.buildNonPlaceablePart("7924", "Generic");
                required.addElement(tmpPart);
            } 
        }  

		// One 5922 for each unpaired squib specify needed
		int numSquibs5922Needed = this.determineNumberOfUnpairedSquibSpecifiesNeeded(forConfiguration);
		
		// A count of zero or below adds no 5922 parts.
		if (numSquibs5922Needed > 0)
		{
		    for (int drISquibsNeeded = 0; drISquibsNeeded < numSquibs5922Needed; drISquibsNeeded++)
		    {		        
		        Part sSquibSpec5922 = PartFactory.buildNonPlaceablePart("5922", "Generic");
		        required.addElement(sSquibSpec5922);	            
		    }
		}		
		
		// One 5923 for each unpaired squib E specify needed
		int numSquibs5923Needed = this.determineNumberOfUnpairedSquibESpecifiesNeeded(forConfiguration);
		
		// A count of zero or below adds no 5923 parts.
		if (numSquibs5923Needed > 0)
		{
		    for (int drISquibsNeeded = 0; drISquibsNeeded < numSquibs5923Needed; drISquibsNeeded++)
		    {		        
		        Part sSquibSpec5923 = PartFactory.buildNonPlaceablePart("5923", "Generic");
		        required.addElement(sSquibSpec5923);	            
		    }
		}		
		
		// The required parts are passed through setExistsForRequired before they are returned.
		return this.setExistsForRequired( (Part[])required.toArray( new Part[required.size()]) );
	}      

	public Part[] getExcludedFeatures()
	{
		// Currently none for this tower
		return new Part[0];
	}      
   
	public void initValidaters()
	{
		// None at this time
	}
	
	public void addBaseDiskIOA() throws ConfigException
	{
		// Do nothing, not in this tower
	}
	
	public boolean isSystemUnit()
	{
		return false;
	}
	
	/* Places the four embedded disk controllers in EMB1-EMB4, each supporting one drive bay group. */

	public void addEMBPart() throws ConfigException
	{
		// Read once and applied to all four embedded cards.
		String ctrlVal = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		
    	try
		{
    		// Reused for all four cards; each card is fully wired before the variable is
    		// reassigned.
    		PCICard onboardCard;
    		String idLoc = null;
			
    		// With no containing config, idLoc stays null and is passed as null to every embedded
    		// part.
    		if (this.getContainingConfig() != null)
    		{
    		    idLoc = this.getContainingConfig().getName();
    		}
    		
    		// EMB1 on P1
    		
    		// Build the Onboard "CARD"
    		onboardCard = (PCICard)PartFactory.buildEmbeddedPart("P1Z1","EMB1", idLoc, "AIXIOA");
    				
    		// set the validater
    		Validater cannotRemoveBasePart = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
    		// The same validater instance is shared by all four cards. The pairing is crossed:
    		// EMB1 feeds P6, EMB2 P5, EMB3 P4 and EMB4 P3. Only EMB1 is built as an AIXIOA.
    		onboardCard.addRemoveValidater(cannotRemoveBasePart);
    		  	
		    // find the slot in the group
			this.getSlotGroup("EMB1", "P1").getSlot("EMB1").setAssignedPart(onboardCard);
			
			// Set this card's containing tower
			onboardCard.setContainingTower(this);
			
			// set the drive values allowed
 			this.setIOADriveValue(ctrlVal, onboardCard);
			
			// this card supports the P6 drive bay
 			((DriveBayGroup)this.getSlotGroup("P6","P6")).setSupportingIOA(onboardCard);
        	
 			// Set the internal loc for this drive
 			onboardCard.assignInternalConnector();
 			
    		// EMB2 on P1
            // Build the Onboard "CARD"
    		onboardCard = (PCICard)PartFactory.buildEmbeddedPart("P1Z2","EMB2", idLoc, "PCICard");

    		// set the validater
    		onboardCard.addRemoveValidater(cannotRemoveBasePart);
    		  	
		    // find the slot in the group
			this.getSlotGroup("EMB2", "P1").getSlot("EMB2").setAssignedPart(onboardCard);
			
			// Set this card's containing tower
			onboardCard.setContainingTower(this);
			
			// set the drive values allowed
 			this.setIOADriveValue(ctrlVal, onboardCard);
			
			// this card supports the P5 drive bay
 			((DriveBayGroup)this.getSlotGroup("P5","P5")).setSupportingIOA(onboardCard);
        	
 			// Set the internal loc for this drive
 			onboardCard.assignInternalConnector();

			// EMB3 on P2
        
            // Build the Onboard "CARD"
		    onboardCard = (PCICard)PartFactory.buildEmbeddedPart("P2Z1","EMB3", idLoc, "PCICard");
		    		
    		// set the validater
		    onboardCard.addRemoveValidater(cannotRemoveBasePart);
		    		  	
		    // find the slot in the group
			this.getSlotGroup("EMB3", "P2").getSlot("EMB3").setAssignedPart(onboardCard);
				
			// Set this card's containing tower
			onboardCard.setContainingTower(this);
				
			// set the drive values allowed
 			this.setIOADriveValue(ctrlVal, onboardCard);
				
			// this card supports the P4 drive bay
 			((DriveBayGroup)this.getSlotGroup("P4","P4")).setSupportingIOA(onboardCard);
            	
 			// Set the internal loc for this drive
 			onboardCard.assignInternalConnector();
                
    		// EMB4 on P2
			//	Build the Onboard "CARD"
			onboardCard = (PCICard)PartFactory.buildEmbeddedPart("P2Z2","EMB4", idLoc, "PCICard");

			// set the validater
			onboardCard.addRemoveValidater(cannotRemoveBasePart);
			  	
			// find the slot in the group
			this.getSlotGroup("EMB4", "P2").getSlot("EMB4").setAssignedPart(onboardCard);
					
			// Set this card's containing tower
			onboardCard.setContainingTower(this);
					
			// set the drive values allowed
 			this.setIOADriveValue(ctrlVal, onboardCard);
					
			// this card supports the P3 drive bay
 			((DriveBayGroup)this.getSlotGroup("P3","P3")).setSupportingIOA(onboardCard);
            	
 			// Set the internal loc for this drive
 			onboardCard.assignInternalConnector();
		}		
		catch( Exception e)
		{
			// The first failure stops placement, so cards placed before it stay assigned.
			throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
		}
 
	}
}

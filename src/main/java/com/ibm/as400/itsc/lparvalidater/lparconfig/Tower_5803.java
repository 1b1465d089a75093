/*
 * Describes the 5803 expansion drawer as a set of slot groups for configuration validation.
 * defaultLayout rebuilds the layout from scratch: four drive-bay groups on bus 0x02 and twenty PCI
 * slots split between buses 0x00 and 0x01, each numbered from a counter that runs downward.
 * customExpansionTower reads the SHARED tag to mark the drawer as owned-and-shared or as a
 * borrowed half, and hides the other half as phantom slots. getRequiredFeatures then asks for the
 * sharing feature only when a sharing system ID above zero is set.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.HashMap;
import java.util.Vector;

public class Tower_5803 extends Tower_580X
{
    //Tower"s constructor... set name to 5803
    public Tower_5803()
   {
     super();
     // Set after super() so this value replaces anything the parent constructor assigns to name.
     name = TOWER_NAME;
   }
    
    /**
    * Initializes the tower with the default layout.
    */
   @Override
   public void defaultLayout() throws ConfigException
   {
      try
      {
       description = "PCIe 12X I/O Drawer (SFF Disk)";

       // Clearing first lets defaultLayout be called again without doubling the groups.
       removeAllSlotGroups();
       //Decremented for each slot that is added
       int busNumber = 0x17;

       DriveBayGroup sg;
       sg = new DriveBayGroup(1);
       sg.setBus(0x02);
       sg.setMaxDrives(7);
       // A new bay starts with every drive position free, for example 7 of 7 for P3_1.
       sg.setDrivesAvailable(sg.getMaxDrives());
       sg.addSlot(new DriveBay("P3_1", "D1,D2,D3,D4,D5,D6,D7", busNumber--));
       sg.setExpanded(false);
       sg.setName("P3_1");
       addSlotGroup(sg);

       sg = new DriveBayGroup(1);
       sg.setBus(0x02);
       sg.setMaxDrives(6);
       sg.setDrivesAvailable(sg.getMaxDrives());
       sg.addSlot(new DriveBay("P3_2", "D8,D9,D10,D11,D12,D13", busNumber--));
       sg.setExpanded(false);
       sg.setName("P3_2");
       addSlotGroup(sg);

       sg = new DriveBayGroup(1);
       sg.setBus(0x02);
       sg.setMaxDrives(7);
       sg.setDrivesAvailable(sg.getMaxDrives());
       sg.addSlot(new DriveBay("P3_3", "D14,D15,D16,D17,D18,D19,D20", busNumber--));
       sg.setExpanded(false);
       sg.setName("P3_3");
       addSlotGroup(sg);

       sg = new DriveBayGroup(1);
       sg.setBus(0x02);
       sg.setMaxDrives(6);
       sg.setDrivesAvailable(sg.getMaxDrives());
       sg.addSlot(new DriveBay("P3_4", "D21,D22,D23,D24,D25,D26", busNumber--));
       sg.setExpanded(false);
       sg.setName("P3_4");
       addSlotGroup(sg);
      
         // The counter keeps falling across groups: the four bays took 0x17 down to 0x14, so C1
         // gets 0x13, and after 24 items in all C20 receives 0.
         SlotGroup newSlotGroup1 = new SlotGroup(3);
         newSlotGroup1.setBus(0x00);
         newSlotGroup1.setName("C1");
         newSlotGroup1.addSlot(new PCISlot("C1", "PCI-E IOA", busNumber--));
         newSlotGroup1.addSlot(new PCISlot("C2", "PCI-E IOA", busNumber--));
         newSlotGroup1.addSlot(new PCISlot("C3", "PCI-E IOA", busNumber--));
         addSlotGroup(newSlotGroup1);
      
        SlotGroup newSlotGroup2 = new SlotGroup(3);
        newSlotGroup2.setBus(0x00);
         newSlotGroup2.setName("C4");
         newSlotGroup2.addSlot(new PCISlot("C4", "PCI-E IOA", busNumber--));
         newSlotGroup2.addSlot(new PCISlot("C5", "PCI-E IOA", busNumber--));
         newSlotGroup2.addSlot(new PCISlot("C6", "PCI-E IOA", busNumber--));
         addSlotGroup(newSlotGroup2);
      
        SlotGroup newSlotGroup3 = new SlotGroup(4);
        newSlotGroup3.setBus(0x00);
         newSlotGroup3.setName("C7");
         newSlotGroup3.addSlot(new PCISlot("C7", "PCI-E IOA", busNumber--));
         newSlotGroup3.addSlot(new PCISlot("C8", "PCI-E IOA", busNumber--));
         newSlotGroup3.addSlot(new PCISlot("C9", "PCI-E IOA", busNumber--));
         newSlotGroup3.addSlot(new PCISlot("C10", "PCI-E IOA", busNumber--));
         addSlotGroup(newSlotGroup3);
      
      	 // C11 through C20 sit on bus 0x01 and match the topHalf list, while C1 through C10 on bus
      	 // 0x00 match bottomHalf.
      	 SlotGroup newSlotGroup4 = new SlotGroup(1);
      	 newSlotGroup4.setBus(0x01);
         newSlotGroup4.setName("C11");
         newSlotGroup4.addSlot(new PCISlot("C11", "PCI-E IOA", busNumber--));
         newSlotGroup4.addSlot(new PCISlot("C12", "PCI-E IOA", busNumber--));
         newSlotGroup4.addSlot(new PCISlot("C13", "PCI-E IOA", busNumber--));
         addSlotGroup(newSlotGroup4);
      
      	 SlotGroup newSlotGroup5 = new SlotGroup(1);
      	 newSlotGroup5.setBus(0x01);
         newSlotGroup5.setName("C14");
         newSlotGroup5.addSlot(new PCISlot("C14", "PCI-E IOA", busNumber--));
         newSlotGroup5.addSlot(new PCISlot("C15", "PCI-E IOA", busNumber--));
         newSlotGroup5.addSlot(new PCISlot("C16", "PCI-E IOA", busNumber--));
         addSlotGroup(newSlotGroup5);
      
      	 SlotGroup newSlotGroup6 = new SlotGroup(1);
      	 newSlotGroup6.setBus(0x01);
         newSlotGroup6.setName("C17");
         newSlotGroup6.addSlot(new PCISlot("C17", "PCI-E IOA", busNumber--));
         newSlotGroup6.addSlot(new PCISlot("C18", "PCI-E IOA", busNumber--));
         newSlotGroup6.addSlot(new PCISlot("C19", "PCI-E IOA", busNumber--));
         newSlotGroup6.addSlot(new PCISlot("C20", "PCI-E IOA", busNumber--));
         addSlotGroup(newSlotGroup6);
        
        // The four bay groups are looked up by name under location "P3" and cached in the
        // drive-bay fields, so this must run after addSlotGroup has placed them.
        dbgP3_1 = (DriveBayGroup) getSlotGroup("P3_1", "P3");
         dbgP3_2 = (DriveBayGroup) getSlotGroup("P3_2", "P3");
        dbgP3_3 = (DriveBayGroup) getSlotGroup("P3_3", "P3");
        dbgP3_4 = (DriveBayGroup) getSlotGroup("P3_4", "P3");

      }
      catch (Exception e)
      {
            // Any failure, a ConfigException included, is rethrown unchecked with the tower name,
            // so callers see a RuntimeException rather than a ConfigException.
            throw new RuntimeException ("Internal error in Tower "+getName()+": "+e.toString());
      }
   }
   
   @Override
   public Part [] getRequiredFeatures (LPARConfig lparConfig) throws ConfigException
   {
      Vector i = new Vector();
      // The sharing part is required only for a shared drawer with a positive system ID, and in
      // this class only the USE_HALF branch sets that ID. Otherwise an empty array goes through
      // setExistsForRequired.
      if (isShared() && getSharingSystemID() > 0)
     i.add(PartFactory.buildNonPlaceablePart(getSharingFeature(),"Generic"));
      return (setExistsForRequired ((Part[])i.toArray(new Part[i.size()])));
   }
   
   //Excluded features
    @Override
    public Part [] getExcludedFeatures()
   {
      // This drawer excludes no feature, and callers get an empty array rather than null.
      return new Part[0];
   }
   
   /**
    * Processes tower specific CUSTOM tags for the expansion tower
    * @param params NameValue pairs
    * @throws ConfigException an exception has occurred
    */
   @Override
   public void customExpansionTower(HashMap<String, String> params) throws ConfigException
   {
      // The parent's tags are handled first. Any SHARED value other than the two below, or no
      // SHARED tag, leaves the sharing state untouched.
      super.customExpansionTower(params);
      String shp  = params.get("SHARED");
      if (shp != null)
      {
         if (shp.equals("OWNED_SHARE_HALF"))
         {
            setShared(true);
            setOwned(true);
            setSharingFeature(params.get("SHARED_FEATURE"));
            // The owner hides the bottom half as phantom slots, while USE_HALF hides the top half,
            // so the two systems see opposite halves.
            makePhantomSlots(bottomHalf);
         }
         else if (shp.equals("USE_HALF"))
         {
            setShared(true);
            setOwned(false);
            setSharingFeature(params.get("SHARED_FEATURE"));
            // parseInt throws NumberFormatException if SHARED_SYSTEM_ID is absent or not a number,
            // and it is not caught here.
            setSharingSystemID(Integer.parseInt(params.get("SHARED_SYSTEM_ID")));
            setSharingTowerDesc(params.get("SHARED_TOWER_DESC"));
            makePhantomSlots(topHalf);
         }
      }
   }
   
   @Override
   public boolean isSystemUnit()
   {
      return false;
   }

   public static final String TOWER_NAME = "5803";

   public static final String COPYRIGHT = "(C)Copyright Sample Systems 2009";

      /**
       * Each half lists ten PCI slots plus two drive bays, each bay followed by lettered entries.
       * P3_1 with (a) to (f) gives 7 names for its 7 drives, and P3_2 with (a) to (e) gives 6.
       */
      protected static final String[] topHalf = {"C11","C12","C13","C14","C15","C16","C17","C18","C19","C20","P3_1","P3_1(a)","P3_1(b)","P3_1(c)","P3_1(d)","P3_1(e)","P3_1(f)","P3_2","P3_2(a)","P3_2(b)","P3_2(c)","P3_2(d)","P3_2(e)"};
      protected static final String[] bottomHalf = {"C1","C2","C3","C4","C5","C6","C7","C8","C9","C10","P3_3","P3_3(a)","P3_3(b)","P3_3(c)","P3_3(d)","P3_3(e)","P3_3(f)","P3_4","P3_4(a)","P3_4(b)","P3_4(c)","P3_4(d)","P3_4(e)"};


}

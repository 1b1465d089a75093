package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Information about PCI slots, fill with zero or more PCI/GX cards
 */
public class PciSlotsConfigInfo implements SaveRestoreable
{
	// Storage fields
	
	/** The TYPE of slot (pci, gx or pci-gx) */
	private String type;
		
	/** The entries for each slot, with NULL entries for empty slots.  Using NULL
      entries here allows using the setSlotEntry(int slotnumber, entry) method to
      fill it and having gaps in the middle of the list */
	private ArrayList <EnergyEntry> slotInfo;

      /** Link back to the mtm info so we can look up the slot possibilities for 
      this mtm */
      private DesiredMtmConfigInfo mtmConfig=null;


			/** The input material for each slot (in the PCI input page) */
    	private transient ArrayList<String> inputSlotInfo;
    
	// Constants

//======================================================================
//       XML String constants
//======================================================================
	
	protected static String copyright()
	{
		return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
	}
	
	/// Name of that starts the XML node for pci cards
      public static final String PCI_NODE_NAME="PCI";

      /** Name that starts the XML mode for GX cards */
      public static final String GX_NODE_NAME = "GX";

      /** Combined name for slots that take PCI or GX cards
      */
      public static final String PCI_GX_NODE_NAME = "PCI-GX";


      /** All the pci node types */
      public static final String [] PCI_NODE_NAMES =
      {
        PCI_NODE_NAME, GX_NODE_NAME, PCI_GX_NODE_NAME
      };

	
	/// Name of the attribute on the pci xml node that has the slot number (current or desired)
	private static final String SLOT_NUM_ATTRIBUTE_NAME = "slot";
	
	/// Name of the attribute on the pci xml node that has the current pci card feature code
	private static final String FEATURE_CODE_ATTRIBUTE_NAME = "fc";
      
      /** Name of the attribute on the pci xml node that has the current pci card
      family code */
      private static final String FAMILY_ATTRIBUTE_NAME="family";
      

	// constructors
	private PciSlotsConfigInfo()
	{
	}
	
	/**
	 * Normal constructor, set the number of slots (and fill with null values)
      @param type The type of slot (pci, gx or pci-gx)
      @param size The number of slots of the desired type for this mtm
      @param mtmConfig Link back to the desired config info for this mtm so we 
      can find the family list for this mtm
	 */
	public PciSlotsConfigInfo(String type, int size, DesiredMtmConfigInfo mtmConfig)
	{
		this.type = type;
          this.mtmConfig = mtmConfig;
		// create list with "size" positions
		slotInfo = new ArrayList<EnergyEntry>(size);
          // and the input array
          inputSlotInfo = new ArrayList<String>(size);
		
		// fill it with null values (otherwise they won't exist)
		for (int i = 0; i < size; i++)
		{
			// ArrayList(size) only reserves capacity. Without these nulls, set() on any index
			// throws, and setSlotEntry would drop every entry. Both lists start with the same
			// length.
			slotInfo.add(null);
                inputSlotInfo.add(null);
		}
	}
	
	/**
	 * restores the saved state (PCI/GX slot info)
	 */
	public void restore(Node pciNode)
	{
		Element pciElement;
		int slotNum = 0;
		String featureCode = "";
		ArrayList<String> featureCodes = new ArrayList<String>();
		String familyCode = "";
          ArrayList <EnergyEntry> choices = null;
          // NOTE: The mtm can't come from PCI/GX node - get it from field MTM
          // (and it must have been restored before calling this so we can use
          // it to pick the right card choices)
          mtmConfig.getMtm();
          // see what cards this mtm can take
          if (type.equals(PCI_NODE_NAME))
          {
            // type must be one of the three node names. Any other value leaves choices null, and
            // the loops below throw NullPointerException.
            choices = mtmConfig.getSem().findTypesInMTM("pci");
          }
          else if (type.equals(GX_NODE_NAME))
          {
            choices = mtmConfig.getSem().findTypesInMTM("gx");
          }
          else if (type.equals(PCI_GX_NODE_NAME))
          {
            choices = mtmConfig.getSem().findTypesInMTM("pci");
            choices.addAll(mtmConfig.getSem().findTypesInMTM("gx"));
          }

          
		pciElement = (Element)pciNode;
		String temp;            
		
		// get the slot num
		temp = pciElement.getAttribute(SLOT_NUM_ATTRIBUTE_NAME);
		// getAttribute yields "" for an absent attribute, so a missing slot keeps slot 0. A
		// non-numeric value throws NumberFormatException out of restore.
		if (temp != null && temp.length() > 0)
		{
			slotNum = Integer.parseInt(temp);
		}
		// get the feature codes (the saved value may be wrapped in [])
		temp = pciElement.getAttribute(FEATURE_CODE_ATTRIBUTE_NAME);
		if (temp != null && temp.length() > 0)
		{
			featureCode = temp;
			// "[]" means no codes. "[A, B]" and "A,B" both give the list "A", "B" after trimming.
			if (! featureCode.equals("[]"))
			{
				// get rid of brackets
				if (featureCode.startsWith("["))
				{
					// Drops the first and last characters, taking the last one to be "]".
					featureCode = featureCode.substring(1, featureCode.length()-1);
				}
				// put the comma separated feature codes in a list
				StringTokenizer st = new StringTokenizer(featureCode, ",");
				while(st.hasMoreTokens())
				{
					featureCodes.add(st.nextElement().toString().trim());
				}
			}
		}
          temp=pciElement.getAttribute(FAMILY_ATTRIBUTE_NAME);
          if(temp!=null && temp.length()>0) {
            familyCode=temp;
          }
          
          // With no codes saved, the card is matched by family id: first among this mtm's choices,
          // then system-wide. If neither matches, the slot is left as it was.
          if(featureCodes.size()==0) {
            for(EnergyEntry tempEntry: choices) {
              if(tempEntry.getFamilyID().equals(familyCode)) {
                // found it
                setSlotEntry(slotNum, tempEntry);
                return;
              } 
            } // end for each choice in the MTM
            // not found - try system wide
            if (type.equals(PCI_NODE_NAME))
            {
              choices = mtmConfig.getSem().getEnergyTable().findTypes("pci");
            }
            else if (type.equals(GX_NODE_NAME))
            {
              choices = mtmConfig.getSem().getEnergyTable().findTypes("gx");
            }
            else if (type.equals(PCI_GX_NODE_NAME))
            {
              choices = mtmConfig.getSem().getEnergyTable().findTypes("pci");
              choices.addAll(mtmConfig.getSem().getEnergyTable().findTypes("gx"));
            }
            for(EnergyEntry tempEntry: choices) {
              if(tempEntry.getFamilyID().equals(familyCode)) {
                // found it
                setSlotEntry(slotNum, tempEntry);
                break;
              } 
            } // end for each choice system wide
          } else {
            // With codes saved, the order of choices decides which entry wins, not the order of
            // the codes. There is no system-wide fallback here, so an unmatched code leaves the
            // slot unchanged.
            for(EnergyEntry tempEntry: choices) {
              for(String code: featureCodes) {
              if(tempEntry.getFeatureCode().equals(code)) {
                // found it
                setSlotEntry(slotNum, tempEntry);
                return;
              } 
            }
            } // end for each choice
          }
	}
	
	/**
	 * Saves the state of the PCI slots
	 */
	public void save(XMLPageSaveLike xmlPageSave)
	{   EnergyEntry entry = null;
		
		// write out the info for the slots
		for (int i = 0; i < slotInfo.size(); i++)
		{
			entry = slotInfo.get(i);
               // skip over empty slots
               if(entry!=null) {
                 // Only occupied slots are written, each with its own index. Restore therefore
                 // puts cards back in their positions, and empty slots stay null.
                 xmlPageSave.startNodeWithAttributes(type);
                 xmlPageSave.addAttribute(SLOT_NUM_ATTRIBUTE_NAME, i);
                 xmlPageSave.addAttribute(FEATURE_CODE_ATTRIBUTE_NAME, entry.getFeatureCode());
                 // Family is written so restore can find the card by family when no feature code
                 // was saved.
                 xmlPageSave.addAttribute(FAMILY_ATTRIBUTE_NAME, entry.getFamilyID());
                 xmlPageSave.append("/>");
               }
		}
	}

	/**
	 * Returns the slot info
      @param slotNum slot number 0-size of list of interest
      @return the required slot info or NULL if none (or an invalid
      slot number)
	 */
	public final EnergyEntry getSlotEntry(int slotNum)
	{
        // Out-of-range or negative slot numbers return null, the same as an empty slot.
        try {
            return slotInfo.get(slotNum);
        }
        catch (Exception e)
        {
            return null;
        }
	}
	/** sets the slot info for a specific slot number
	 */
	public final void setSlotEntry(int slotNum, EnergyEntry slotEntry)
	{
        // Out-of-range slot numbers are silently ignored, so a restored card for a slot past the
        // list size is dropped.
        try {
            slotInfo.set(slotNum, slotEntry);
        }
        catch (Exception e)
        {}
	}
      /** Add a new card to the slot info 
	 */
	public final void addSlotEntry(EnergyEntry slotEntry)
	{
        // Grows only slotInfo. inputSlotInfo keeps its length, so input for the new index cannot
        // be set.
        slotInfo.add(slotEntry);
	}

	/**
	 * Counts non-null entries only; getTotalPossibleSlots also counts the empty ones.
	 */
	public final int getOccupiedSlots() {
		int occupiedSlots = 0;
		Iterator i = slotInfo.iterator();
		EnergyEntry entry;
		while (i.hasNext()) {
          entry = (EnergyEntry)i.next();
          if (entry != null ) {
              occupiedSlots++;              
          }
		}
		return occupiedSlots;
	}
    public final int getTotalPossibleSlots() {
          return slotInfo.size();
    }
    
    /** Return the text of the slot input information
        @param slotNum the number of interest
        @return the string or null if none/invalid slot number
    */
    public final String getInputSlotEntry(int slotNum)
    {
      try
      {
          return inputSlotInfo.get(slotNum);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /** sets the input slot info for a specific slot number
	 */
	public final void setInputSlotEntry(int slotNum, String slotInput)
	{
        try {
            inputSlotInfo.set(slotNum, slotInput);
        }
        catch (Exception e)
        {}
	}
    
    /** Plug a slot in the first unoccupied slot (nothing happens if all are occupied)
        @param slotEntry slot energy information
    */
    public final void setSlotEnergyInUnoccupiedSlot(EnergyEntry slotEntry)
    {
      // Fills the lowest-numbered empty slot.
      int i = 0;
      
      while (i < slotInfo.size())
      {
        if (getSlotEntry(i) == null)
        {
          setSlotEntry(i, slotEntry);
          break;
        }
        i++;
      }
    }
     
    // static misc energy
private static EnergyEntry PCI_MISC_ENERGY=null;
    private static EnergyEntry GX_MISC_ENERGY=null;
    
    /** Return the energy of running PCI cards (looked up once and cached).
        @return the misc energy for PCI
    */
    public static final EnergyEntry GET_PCI_MISC(DesiredMtmConfigInfo myMtmConfig)
    {
        // The cache is static and shared by every instance and mtm, so the first successful lookup
        // is kept for all of them. A null result is looked up again on the next call.
        if(PCI_MISC_ENERGY==null) {
            PCI_MISC_ENERGY = myMtmConfig.getSem().getEnergyTable().findEntryFamily("PCI");
        }
        return PCI_MISC_ENERGY;
    }

    /** Returns the misc energy of a gx card for this mtm, preferring gx++,
        then gx+, then gx.
    */
    public static final EnergyEntry GET_GX_MISC(DesiredMtmConfigInfo myMtmConfig)
    {    
        // Not cached, since the answer depends on the mtm passed in.
        ArrayList <EnergyEntry> gxList=myMtmConfig.getSem().findTypesInMTM("gx++");
        // if no gx++, use a gx+
        if(gxList.size()==0) {
            gxList=myMtmConfig.getSem().findTypesInMTM("gx+");
            // and if still nothing, use a GX
            if(gxList.size()==0) {
                gxList=myMtmConfig.getSem().findTypesInMTM("gx");
            }
        }
        // Throws IndexOutOfBoundsException when the mtm has none of the three gx types.
        return gxList.get(0);
    
    }
    
    

}

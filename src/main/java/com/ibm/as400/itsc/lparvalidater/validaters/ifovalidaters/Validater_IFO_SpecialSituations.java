/*
 * Runs a set of system-wide configuration checks over an LPARConfig and reports all findings
 * through one ConfigException. validate calls each private check in a fixed order and passes each
 * one the same Vector, to which the checks append ConfigException entries of ERROR, WARNING or
 * INFORMATION severity instead of throwing. One block of checks runs only when the properties
 * class the system tower as a Synergy system. Most checks first test the system tower name, a
 * processor feature code or the system tower type and return early otherwise. They then walk
 * towers, backplanes, slots, drive bay groups or partitions read from the LPARConfig.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.POS;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TelephonyEditionDescriptor;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_9406_520;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This Validater verifies special situations which really aren't Partition,
 * slot or Backplane specific. This would include the POS/CE requirements for
 * Synergy systems.
 */
public class Validater_IFO_SpecialSituations extends Validater 
{
    public static final String COPYRIGHT =
      "(C)Copyright IBM Corp. 2008";

    /**
     * Package-private, so instances can only be created from code in this package.
     */
    Validater_IFO_SpecialSituations()
    {
    }
    
    /**
     * Execute this validation process.
     */
    public void validate(LPARConfig lparConfig)  
        throws ConfigException
    {
        // Shared accumulator for every check below, so one run reports all findings together, in
        // the order the checks run.
        Vector partitionExceptions = new Vector();

        LPARConfigProperties props = lparConfig.getProperties();
        
        /*
         * Verify the 5713, 5714, and 5758 cards are orderable.
         */
    	check5758_5713_5714( lparConfig, props, partitionExceptions );
    	
    	//Check if one or more 43xx disks are in an AIX partition
        no43xxDisksInAIXpartition(lparConfig, partitionExceptions);

    	//Check the 3Com edition requirements
        check3ComEdition(lparConfig, partitionExceptions);
        
        // The checks inside the following block run only when the properties class this tower name
        // as a Synergy system; the checks after the block run for every system.
        String systemTowerName = lparConfig.getSystemTowerName();
    	if (props.isSynergySystem(systemTowerName))
        {
    	    /*
    	     * POS checks.
    	     */
    		 checkSynergyPOS(lparConfig, partitionExceptions );
             /*
              * If an IBM i partition exists, inform about the CBU selection.
              */
             checkSynergyCBU(lparConfig, partitionExceptions );

             /*
              * 9119_FHA with a 5790: only i partitions are allowed.
              */
             check9119_FHAw5790iPartitionsOnly(lparConfig, partitionExceptions);
             /*
              * 9119_FHA with a 5791: no i partitions are allowed.
              */
             check9119_FHAw5791iPartitionsNotAllowed(lparConfig, partitionExceptions);

             /*
              * The media controller must be in slot C10 of the first I/O tower.
              */
             checkFirstIOForMediaController(lparConfig, partitionExceptions);

             /*
              *  Suggest SSD's when many disks or fibre cards are configured.
              */
             checkBuySSDs( lparConfig, props, partitionExceptions );
             
             /*
              * Inform about TurboCore enablement on 9179_MHB and 9119_FHB systems.
              */
             checkTurboCoreEnablement(  lparConfig, partitionExceptions );
             
             /*
              * Check for HEA card in each CEC
              */
             checkHEAcardInAllCECs( lparConfig, partitionExceptions );
             
             /*
              * With primary OS feature 2145, at least 2 disks or a SAN boot
              * adapter are required.
              */
             checkJupiterAndJunoDiskOrder( lparConfig, props, partitionExceptions );
             
             /*
              * 8202_E4B with a 8350 processor feature and a 5615 is an error
              * when all partitions are IBM i.
              */
             checkGXadaptersWith8250Proc( lparConfig, props, partitionExceptions );
             
             // Adds a warning when backplane index 2 of the system tower is owned by a 5610 or
             // 5685 part; the method itself limits this to 8202_E4B and 8205_E6B.
             check5610and5685( lparConfig, partitionExceptions );
    	}
    	
        /*
         * The first I/O tower must be orderable as the initial expansion unit.
         */
        checkInitialExpUnits( lparConfig, partitionExceptions ); 
        
        /*
         * Verify the 10GB Ethernet port count does not exceed the system limit.
         */
        checkMultiPortCards( lparConfig, props, partitionExceptions );
        
        // 8236-E8C configuration restrictions
        check8236_E8C( lparConfig, props, partitionExceptions );

        //Make sure the minimum number of 9119-FHB processors is activated
        checkProcActivationsFor9119_FHB( lparConfig, props, partitionExceptions );
        
        // Any collected entry makes validate throw, including INFORMATION and WARNING entries; the
        // caller receives all of them wrapped in one ConfigException.
        if ( partitionExceptions.size() > 0 )
        {
        	throw new ConfigException( partitionExceptions );
        }
    }

    /**
     * Looks only at the third backplane (index 2) of tower 0 on 8202_E4B and 8205_E6B systems. If
     * that backplane's owning part is named 5610 or 5685, adds one WARNING whose message depends
     * on whether any parts are assigned to that backplane.
     */
    private void check5610and5685( LPARConfig lparConfig, Vector partitionExceptions )
    {
        String systemTowerName = lparConfig.getSystemTowerName();

        // check for "newcombe" and/or "laverne" empty slot
        if ( (systemTowerName.equals("8202_E4B")) || (systemTowerName.equals("8205_E6B")) )
        {
            // retrieve the backplane at index 2 of the system tower.
            Backplane backplane = lparConfig.getTower(0).getBackplanes().size() > 2 ? lparConfig.getTower(0).getBackplanes().get(2) : null;
            // A system tower with two or fewer backplanes gives null here, and the method then
            // adds nothing.
            if (backplane != null)
            {
                Part part = backplane.getOwningPart();
                if (part != null)
                {
                    // Check if the assigned part is a "newcombe" or "laverne" empty slot
                    String partId = part.getName();
                    // Only the owning part's name decides; any other name, or a backplane with no
                    // owning part, produces no message.
                    if ( partId.equals("5610") || partId.equals("5685") )
                    {
                        // Check for any parts assigned to this backplane
                        Vector parts = backplane.getAllParts();
                        if (parts.size() > 0)
                        {
                            // Gathers the assigned part names so the warning can list them. For
                            // example, two cards on the backplane give a Vector of two names,
                            // which is passed whole as the second message argument after the
                            // owning part's name.
                            Vector names = new Vector();
                            Iterator iter = parts.iterator();
                            while(iter.hasNext())
                            { 
                                Part addedPart = (Part)iter.next();
                                names.add(addedPart.getName());
                            }
                         
                            ConfigException warning = new ConfigException(ConfigException.WARNING, 
                                    LPARValidaterErrorMessages.getErrorMessage("IFO.warn.NewcombeAndLaverNoiseWithParts", new Object[] {partId, names}));
                            partitionExceptions.add(warning);
                        } else {
                            // No parts on the backplane, so this message takes only the owning
                            // part's name.
                            ConfigException warning = new ConfigException(ConfigException.WARNING, 
                                    LPARValidaterErrorMessages.getErrorMessage("IFO.warn.NewcombeAndLaverNoiseNoParts", new Object[] {partId}));
                            partitionExceptions.add(warning);
                        }
                    }
                } 
            }
        }
        
    }

    /**
     * On 9117_MMB and 9179_MHB systems, adds one ERROR for each tower in the first tower group
     * that holds no HEA part. Each error names its tower by its user-defined name, so two such
     * towers give two errors.
     */
    private void checkHEAcardInAllCECs( LPARConfig lparConfig, Vector partitionExceptions ) 
	{
		String systemTowerName = lparConfig.getSystemTowerName();
    	if (systemTowerName.equals("9117_MMB") || (systemTowerName.equals("9179_MHB")))
    	{
    		// Only the first tower group is scanned; towers in any later group are not checked.
    		TowerGroup towers = lparConfig.getTowerGroups().firstElement();
    		Enumeration e = towers.getTowers().elements();
    		while( e.hasMoreElements() )
    		{
    			Tower cec = (Tower)e.nextElement();
    			Vector heas = cec.getPartsByType( HEA.class );
    			// A null result and an empty Vector both count as a tower without an HEA.
    			if (( heas == null )||(heas.size() == 0))
    			{
    		    		ConfigException warning = new ConfigException( ConfigException.ERROR, 
    		    			LPARValidaterErrorMessages.getErrorMessage( "IFO.error.CECmustHaveHEA", 
    		    					cec.getUserDefinedName()));
    				partitionExceptions.add( warning );
    			}
    		}
    	}
	}

    /* The 8236-E8C needs at least 2 disks or a SAN boot adapter.
     */
	private void check8236_E8C(LPARConfig lparConfig,
			LPARConfigProperties props, Vector partitionExceptions)
	{
		// Only 8236_E8C systems are checked. Disks are summed over the towers until a SAN boot
		// adapter is found.
		String systemTowerName = lparConfig.getSystemTowerName();
		if (systemTowerName.equals("8236_E8C")) {

			int numTowers = lparConfig.getNumTowers();
			int numDisks = 0;
			boolean SAN_IOA_found = false;
			// SAN boot adapter names come from the space-separated SAN_BOOT_IOAS property. A card
			// slot counts when the name of its assigned part equals one of them.
			Vector sanValues = props.stringToVector(props.getProperty("SAN_BOOT_IOAS"), " ");

			TOWERS:
			for (int t = 0; t < numTowers; ++t) {
				Tower tower = lparConfig.getTower(t);
				numDisks += tower.getNumDisks();
				// look for a SAN boot adapter
				PartSlot slots[] = tower.getAllCardSlots();
				for (int s = 0; s < slots.length; ++s) {
					Part part = slots[s].getAssignedPart();
					if (part != null && sanValues.contains(part.getName())) {
						SAN_IOA_found = true;
						// Leaves both loops at the first SAN boot adapter. The disk total may then
						// be partial, which does not matter because the error needs both too few
						// disks and no adapter.
						break TOWERS;
					}
				}
			}
			// Example: one disk in tower 0 and no listed card gives the error, while two disks
			// anywhere, or one listed card in any slot, avoids it.
			if (numDisks < 2 && !SAN_IOA_found) {
				ConfigException error = new ConfigException(
						ConfigException.ERROR, LPARValidaterErrorMessages
								.getErrorMessage("IFO.error.8236_E8C_Needs2DisksOrSAN"));
				partitionExceptions.add(error);
			}
		}
	}
	
    /**
     * On 8202_E4B, 8205_E6B and 8231_E2B systems whose primary OS feature is 2145, requires at
     * least two disks in total or a SAN boot adapter. It follows the same steps as check8236_E8C,
     * but it also stops early once two disks have been counted.
     */
    private void checkJupiterAndJunoDiskOrder( LPARConfig lparConfig, LPARConfigProperties props, Vector partitionExceptions )
    {
        String systemTowerName = lparConfig.getSystemTowerName();
        
        if ( (systemTowerName.equals("8202_E4B")) || (systemTowerName.equals("8205_E6B")) || (systemTowerName.equals("8231_E2B")) )
        {
            // 2 disks or a SAN boot adapter are required for primary OS feature 2145
            String osType = lparConfig.getPrimaryOSFeature();
            // A null primary OS feature skips the check entirely.
            if ( (osType != null) && osType.equals("2145"))
            {
                int numTowers = lparConfig.getNumTowers();
                int numDisks = 0;
                boolean SAN_IOA_found = false;
                Vector sanValues = props.stringToVector( props.getProperty("SAN_BOOT_IOAS"), " " );

                int t = 0;
TOWERS:         while( t < numTowers )
                {
                    Tower tower = lparConfig.getTower(t);
                    numDisks += tower.getNumDisks();
                    // Stops as soon as the running total reaches two. For example, 1 disk in tower
                    // 0 and 1 in tower 1 ends the scan at tower 1, before that tower's slots are
                    // examined.
                    if (numDisks >= 2)
                        break TOWERS;
                    
                    // look for a SAN boot adapter
                    PartSlot slots[] = tower.getAllCardSlots();
                    int s = 0;
                    while( s < slots.length )
                    {
                        Part part = slots[s].getAssignedPart();
                        if ( (part != null) && sanValues.contains( part.getName() ) )
                        {
                            SAN_IOA_found = true;
                            break TOWERS;
                        }
                        ++s;
                    }
                    ++t;
                }
            // Reached after a break or after every tower has been scanned. With no towers,
            // numDisks stays 0 and no adapter is found, so the error is added.
            if (numDisks < 2 && !SAN_IOA_found)
            {
                 ConfigException error = new ConfigException( ConfigException.ERROR, 
                     LPARValidaterErrorMessages.getErrorMessage( "IFO.error.Needs2DisksOrSAN" ));
                 partitionExceptions.add( error);
                           	
            }
        }
        
        }
    	
    }
    	
	/**
	 * For 9179_MHB and 9119_FHB, adds at most one INFORMATION entry, chosen by tower 0's
	 * four-digit processor feature code. A code of 4982 always adds it. A code of 4700 needs at
	 * least 3 processor cards for the package, and 7560 needs at least 4.
	 */
	private void checkTurboCoreEnablement( LPARConfig lparConfig, Vector partitionExceptions ) 
	{
		String systemTowerName = lparConfig.getSystemTowerName();
    	if (systemTowerName.equals("9179_MHB") || (systemTowerName.equals("9119_FHB")))
    	{
    		Tower tower = lparConfig.getTower(0);
    		String proc4digit = tower.get4DigitProcessorFeatureCode();
    		// The literal is the receiver of equals, so a null code matches no branch and nothing
    		// is added.
    		if ("4982".equals( proc4digit ))
    		{
    	    		ConfigException warning = new ConfigException( ConfigException.INFORMATION, 
    	    			LPARValidaterErrorMessages.getErrorMessage( "IFO.info.TurboCoreEnablement", proc4digit ));
    			partitionExceptions.add( warning );
    		} else if ("4700".equals( proc4digit ))
    		{
    			String procCardType = tower.getProcessorFeatureCode();
    	    	LPARConfigProperties props = lparConfig.getProperties();
    	    	// Number of processor cards that the properties associate with the full processor
    	    	// feature code of tower 0.
    	    	int numNodes = props.getNumProcCardsByPackage( procCardType );
    	    	if (numNodes >= 3)
    	    	{
        	    		// The message argument is 16 times the card count; for example, 3 cards
        	    		// with a 4700 code give 48.
        	    		ConfigException warning = new ConfigException( ConfigException.INFORMATION, 
        	    			LPARValidaterErrorMessages.getErrorMessage( "IFO.info.TurboCoreEnablementWithNodes", 
        	    					new Object[] { new Integer( numNodes * 16 )}));
        			partitionExceptions.add( warning );
    	    	}
    		} else if ("7560".equals( proc4digit ))
    		{
    			String procCardType = tower.getProcessorFeatureCode();
    	    	LPARConfigProperties props = lparConfig.getProperties();
    	    	int numNodes = props.getNumProcCardsByPackage( procCardType );
    	    	// A 7560 code needs a fourth card before the entry is added; 4 cards then give 64
    	    	// in the message.
    	    	if (numNodes >= 4)
    	    	{
        	    		ConfigException warning = new ConfigException( ConfigException.INFORMATION, 
        	    			LPARValidaterErrorMessages.getErrorMessage( "IFO.info.TurboCoreEnablementWithNodes", 
        	    					new Object[] { new Integer( numNodes * 16 )}));
        			partitionExceptions.add( warning );
    	    	}
    		}
    	}
	}

	/**
	 * For 9119_FHB with processor code 4700 or 4702, adds an ERROR when tower 0's total processors
	 * are below the minimum initial order that the properties give for its processor feature code.
	 * For example, a minimum of 16 with 12 processors reports 16; 16 or more processors pass.
	 */
	private void checkProcActivationsFor9119_FHB( LPARConfig lparConfig, LPARConfigProperties props, Vector partitionExceptions )
    {
       	String systemTowerName = lparConfig.getSystemTowerName();
       	if (systemTowerName.equals("9119_FHB"))
        {
       		Tower tower = lparConfig.getTower(0);
       		String proc4digit = tower.get4DigitProcessorFeatureCode();
       		if ("4700".equals( proc4digit ) || "4702".equals( proc4digit ))
       		{
       			String procCardType = tower.getProcessorFeatureCode();
       			int procs = tower.getTotalProcessors();
       			int minOrderable = props.getProcessorFeatureCodeNwayMinimumInitialOrder( procCardType );
       			if ( minOrderable > procs )
       			{
       	    		ConfigException warning = new ConfigException( ConfigException.ERROR, 
       	    			LPARValidaterErrorMessages.getErrorMessage( "IFO.error.MinProcessorActivations", 
       	    					new Integer( minOrderable )));
       				partitionExceptions.add( warning );
       			}
       		}
        }
    }

	/**
	 * On 8202_E4B with processor code 8350, adds an ERROR when tower 0 holds a part named 5615 and
	 * every partition passes isiSeriesAny.
	 */
	private void checkGXadaptersWith8250Proc( LPARConfig lparConfig, LPARConfigProperties props, Vector partitionExceptions ) 
	{
		String systemTowerName = lparConfig.getSystemTowerName();
    	if (systemTowerName.equals("8202_E4B"))
    	{
    		Tower tower = lparConfig.getTower(0);
    		String proc4digit = tower.get4DigitProcessorFeatureCode();
    		if ("8350".equals( proc4digit ))
    		{
    			boolean found5615 = false;
    			// Only tower 0's parts are searched, and the loop stops at the first 5615.
    			Vector parts = tower.getAllParts();
    			Iterator iter = parts.iterator();
    			while( iter.hasNext() )
    			{
    				Part part = (Part)iter.next();
    				if (part.getName().equals("5615" ))
    				{
    					found5615 = true;
    					break;
    				}
    			}
    			if (found5615)
    			{
        			boolean alliSeries = true;
        			// With no partitions, alliSeries stays true, so once a 5615 is present the
        			// error is still added.
        			Vector partitions = new Vector(lparConfig.getPartitions());
        			iter = partitions.iterator();
        			while( iter.hasNext() )
            		{
        				Partition p = (Partition)iter.next();
        				// A single partition that fails isiSeriesAny clears the flag and ends the
        				// scan, so no error is added.
        				if (!p.isiSeriesAny()) 
        				{
        					alliSeries = false;
        					break;
        				}
            		}
        			if (alliSeries)
        			{
    		    		ConfigException error = new ConfigException( ConfigException.ERROR, 
    		    			LPARValidaterErrorMessages.getErrorMessage( "IFO.error.No5615With8350Proc", "5615" ));
    					partitionExceptions.add( error );
        			}
    			}
    		} 
    	}
	}

    /**
     * Counts disks from two listed name groups and fibre cards over all towers, compares them with
     * the limits for this system, and adds at most one INFORMATION entry. Any disk that the
     * properties mark as SSD ends the check at once with nothing added.
     */
    private void checkBuySSDs( LPARConfig lparConfig, LPARConfigProperties props, Vector partitionExceptions )
    {
        // Part name lists matched by exact string equality through containedInArray.
        final String iSeriesSDDs[] = { "3658", "3677", "3678", "1884", "1888" };
        final String aixLinuxSSDs[] = { "3647", "3648", "3649", "1882", "1883", "1885", "1886" }; 
        final String fibreCards[] = { "5273", "5276", "5735",  "5773", "5774", "5759" };
        // Each row holds a tower name, a disk limit and a fibre card limit. Systems not listed
        // keep the Integer.MAX_VALUE limits set below, so no count can exceed them and nothing is
        // reported.
        final Object systemLimits[][] = 
        {   // tower name, number of disks, number of fibre cards
            { "8203_E4A", new Integer(24), new Integer( 6  ) },
            { "8204_E8A", new Integer(24), new Integer( 6  ) },
            { "8234_EMA", new Integer(40), new Integer( 8  ) },
            { "9117_MMA", new Integer(40), new Integer( 10 ) },
            { "9119_FHA", new Integer(50), new Integer( 12 ) },
            { "9119_FHB", new Integer(50), new Integer( 12 ) },
        };
        int iSeriesSSDs = 0;
        int aixSSDs     = 0;
        int fibreCard   = 0;
        
        int numTowers = lparConfig.getNumTowers();
        for( int t = 0; t < numTowers; ++t )
        {
            Tower tower = lparConfig.getTower(t);
            Vector parts = tower.getAllParts();
            Iterator iter = parts.iterator();
            while( iter.hasNext() )
            {
                Part part = (Part)iter.next();
        		String partId  = part.getName();
                if (part instanceof Disk)
                {
                    if ( props.isDiskSSD(partId) )
                    {
                        // An SSD is already in this system, no suggestion needed.
                        return;
                    } else if ( containedInArray( partId, iSeriesSDDs) )
                    {
                        // Disks add their quantity; for example, a part entry of quantity 12 whose
                        // name is in the first list adds 12.
                        iSeriesSSDs += part.getQuantity();
                    } else if ( containedInArray( partId, aixLinuxSSDs) )
                    {
                        aixSSDs += part.getQuantity();
                    }
                } else if ( (part instanceof PCICard) && containedInArray( partId, fibreCards ) )
                {
                    // Each matching fibre PCICard adds one, whatever its quantity.
                    ++fibreCard;
                }
            }
        }
        // Check the iSeries line first
        String systemTowerName = lparConfig.getSystemTowerName();
        int maxSSD = Integer.MAX_VALUE;
        int maxCard = Integer.MAX_VALUE;
        // Linear lookup of the system tower name; the first matching row sets both limits.
        for( int i = 0; i < systemLimits.length; ++i )
        {
            if (systemLimits[i][0].equals( systemTowerName ))
            {
                maxSSD  = ((Integer)systemLimits[i][1]).intValue();
                maxCard = ((Integer)systemLimits[i][2]).intValue();
                break;
            }
        }
        
        // The else-if chain reports only the first limit exceeded, in the order first disk list,
        // second disk list, fibre cards. For example, on 8203_E4A, 30 disks from the first list
        // exceed 24 and give the first message, even if fibre cards also exceed 6.
        if (iSeriesSSDs > maxSSD)
        {
            String warningMsg = LPARValidaterErrorMessages.getErrorMessage( "IFO.info.BuySSDsForIBMiSystems" );
		    ConfigException warningEx = new ConfigException( ConfigException.INFORMATION, warningMsg );
		    partitionExceptions.add( warningEx );
        } else if (aixSSDs > maxSSD)
        {
            String warningMsg = LPARValidaterErrorMessages.getErrorMessage( "IFO.info.BuySSDsforAIXandLinuxSystems" );
		    ConfigException warningEx = new ConfigException( ConfigException.INFORMATION, warningMsg );
		    partitionExceptions.add( warningEx );
        } else if ((fibreCard > maxCard))
        {
            // In the fibre-card case only, primary OS feature 2145 suppresses the suggestion; the
            // disk messages above are not affected.
            String primaryOSFeature = lparConfig.getPrimaryOSFeature();
            if ( (primaryOSFeature != null) && primaryOSFeature.equals("2145"))
                return;         // no suggestion for primary OS feature 2145
        	
            String warningMsg = LPARValidaterErrorMessages.getErrorMessage( "IFO.info.BuySSDsForAIXandLinuxSystemsWithFibreCards" );
		    ConfigException warningEx = new ConfigException( ConfigException.INFORMATION, warningMsg );
		    partitionExceptions.add( warningEx );
        } 
    }

    /**
     * Exact, case-sensitive match of key against each element. A null key throws
     * NullPointerException on the first element, and an empty array returns false.
     */
    private boolean containedInArray( String key, String array[] )
    {
        for( int i = 0; i < array.length; ++i )
        {
            if ( key.equals( array[i]) )
                return true;
        }
        return false;
    }

    /**
     * For the five listed 9119 and 9406 system towers, checks the first I/O tower. When that tower
     * is not marked as existing, the properties must allow its name as an initial expansion unit
     * for the system tower; otherwise an ERROR names both.
     */
    private void checkInitialExpUnits( LPARConfig lparConfig, Vector partitionExceptions )
    {
        String systemTowerName = lparConfig.getSystemTowerName();
	    if (systemTowerName.equals("9119_FHA") || 
	        (systemTowerName.equals("9119_FHB")) ||
	        (systemTowerName.equals("9119_595")) ||
	        (systemTowerName.equals("9119_590")) ||
	        (systemTowerName.equals("9406_595")))
		{
	        Tower firstTower = lparConfig.getFirstIOTower();
            
            // An existing first I/O tower is never checked.
            if ( firstTower.isExists()) 
                return;
            
            // model is not existing
            
	    // See if this model can be the initial exp drawer for this system        
	    LPARConfigProperties props = lparConfig.getProperties();
	        
            if ( !props.isInitOrderableAsInitialExpUnit(systemTowerName, firstTower.getName()))
		{
				ConfigException warning = new ConfigException( ConfigException.ERROR, 
					LPARValidaterErrorMessages.getErrorMessage( "IFO.error.InitialExpUnitInvalid", 
							new Object[] { firstTower.getName(), systemTowerName }));
			partitionExceptions.add( warning );
		}
	}
    }

    /**
     * On 9119_FHA whose first I/O tower is 5790, adds one ERROR at the first partition that fails
     * isiSeriesAny. Any other system or tower name returns at once.
     */
    private void check9119_FHAw5790iPartitionsOnly( LPARConfig lparConfig, Vector partitionExceptions )
    {
        String systemTowerName = lparConfig.getSystemTowerName();
        // The || short-circuits, so getFirstIOTower is only called on 9119_FHA systems.
        if  ((!systemTowerName.equals("9119_FHA")) ||
        	 (!lparConfig.getFirstIOTower().getName().equals("5790")))
           	return;

        // Ensure all partitions are i series
        int numPartitions = lparConfig.getNumPartitions();
        for( int p = 0; p < numPartitions; ++p )
        {
        	if (!lparConfig.getPartition( p ).isiSeriesAny())
        	{
    			  ConfigException warning = new ConfigException( ConfigException.ERROR, 
        				LPARValidaterErrorMessages.getErrorMessage( "IFO.error.iPartitionsOnly"  ));
    			  partitionExceptions.add( warning );
    			  // Returning here keeps the result to a single error, however many partitions
    			  // fail.
    			  return;
        	}
        }
    }

    /**
     * Counterpart for a 5791 first I/O tower: adds one ERROR at the first partition that passes
     * isiSeriesAny, then stops.
     */
    private void check9119_FHAw5791iPartitionsNotAllowed( LPARConfig lparConfig, Vector partitionExceptions )
    {
        String systemTowerName = lparConfig.getSystemTowerName();
        if  ((!systemTowerName.equals("9119_FHA")) ||
        	 (!lparConfig.getFirstIOTower().getName().equals("5791")))
           	return;

        // disallow any partitions which are i series
        int numPartitions = lparConfig.getNumPartitions();
        for( int p = 0; p < numPartitions; ++p )
        {
        	if (lparConfig.getPartition( p ).isiSeriesAny())
        	{
    			  ConfigException warning = new ConfigException( ConfigException.ERROR, 
        				LPARValidaterErrorMessages.getErrorMessage( "IFO.error.iPartitionsNotAllowed"  ));
    			  partitionExceptions.add( warning );
    			  return;
        	}
        }
    }

    /**
     * Check that the controller for the media drawer is in the right slot in the box
     */
    private void checkFirstIOForMediaController( LPARConfig lparConfig, Vector partitionExceptions )
    {
    	// Properties come from the static accessor here, not from lparConfig as in the other
    	// checks.
    	LPARConfigProperties configurationFile = LPARConfigProperties.getProperties();
        Tower firstTower = lparConfig.getFirstIOTower();
        // Will hold the first tower named 5720 or 5724 in getTowers order, or null when there is
        // none.
        Tower bonnieAndCydeTower = null;
        // find the first 5720 or 5724 media drawer in this system.
        Iterator towers = lparConfig.getTowers().iterator();
        while (towers.hasNext())
        {
        	Tower tower = (Tower)towers.next();
        	if (tower.getName().equals("5720") || tower.getName().equals("5724"))
        	{
        		bonnieAndCydeTower = tower;
        		break;
        	}
        }
        Part dvdControlPart = null;
        PartSlot dvdControlPartSlot = null;
        if (bonnieAndCydeTower != null)
        {
        	// The controller is taken from the first part in that drawer that has a controlling
        	// part. Its containing slot is the one compared with C10 below.
        	Iterator disks = bonnieAndCydeTower.getAllParts().iterator();
        	while (disks.hasNext())
        	{
        		Part disk = (Part)disks.next();
        		if (disk.getControllingPart() != null)
        		{
        			// found the disk controller
        			dvdControlPart = disk.getControllingPart();
        			dvdControlPartSlot = dvdControlPart.getContainingSlot();
        			break;
        		}
        	}
        }
        /*
         * The controller part expected in slot C10.
         */
        String controller = "5912";
        // The expected controller name is 5912 by default and 5901 when the first I/O tower is
        // named 5803. Past this point only 9119_FHA and 9119_FHB continue, and only if the
        // properties class the first I/O tower name by isTres24Drawer or
        // isBonnieAndClydeIBExpansion.
        if (firstTower.getName().equals("5803"))
        {
        	controller = "5901";
        }
        //
        // is bonnie/clyde supported?
        //
        if ( (!(lparConfig.getSystemTowerName().equals("9119_FHA"))) &&
       		 (!(lparConfig.getSystemTowerName().equals("9119_FHB"))) )
       	 	return;
        //
        // does the firstTower qualify
        //
        if ((configurationFile.isTres24Drawer( firstTower.getName()) || 
                configurationFile.isBonnieAndClydeIBExpansion( firstTower.getName())))
        {
            // C10 is the slot for the DVD controller.
            PartSlot c10 = firstTower.getSlotByName("C10", null);
            // Applies only when a controller and its slot were found. It is an error if the
            // controller is not in the first tower's C10 slot object (compared by reference), not
            // in the first I/O tower, or not named as expected.
            if (    (dvdControlPart != null && bonnieAndCydeTower != null && dvdControlPartSlot !=null) &&   // something !=null, check
					( (dvdControlPartSlot != c10 ) || 									// not in the right slot
                      (dvdControlPart.getContainingTower() != firstTower) ||							// not on the right backplane/expansion unit
                      (!dvdControlPart.getName().equals(controller))  ) 				// the right partno
            	 ) 
            {
            	// inform them of The Bonnie and Clyde rule.
            	Tower dvdTower = dvdControlPart.getContainingTower(); 
            	// The resource text is filled in with MessageFormat. The arguments are: controller
            	// name, media drawer name, mapped C10 name, mapped actual slot name, the
            	// controller's tower name, the first I/O tower name and the expected controller
            	// name. Both slot names are mapped through the controller's own tower.
            	String msg = MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage( "Part.error.MediaDrawerControllerMustBeInFirstTower" ),
            				 new Object[] { dvdControlPart.getName(), bonnieAndCydeTower.getUserDefinedName(), 
            					 			dvdTower.mapSlotBpName("C10",lparConfig.usingInsulationLayer_), 
            					 			dvdTower.mapSlotBpName(dvdControlPartSlot.getName(),lparConfig.usingInsulationLayer_),
            					 			dvdControlPart.getContainingTower().getUserDefinedName(), firstTower.getUserDefinedName(), controller
            				 });
                ConfigException error = new ConfigException( ConfigException.ERROR,  msg, ConfigException.TYPE_HARDWARE );
                partitionExceptions.add( error );
                // Returning skips the C10 check below, so a misplaced controller yields one error,
                // not two.
                return;
            }
            // otherwise the controller part must be assigned to C10.
            PartSlot targetSlot = firstTower.getSlotByName("C10", null);
            // Also reached when no media drawer or no controller was found, so C10 of a qualifying
            // first I/O tower must still hold the expected controller. An empty C10 fails as well.
            Part targetPartOnCard = targetSlot.getAssignedPart();
            if ( targetPartOnCard==null || (!targetPartOnCard.getName().equals(controller)))
            {
            	ConfigException error = new ConfigException( ConfigException.ERROR, 
              	    	 LPARValidaterErrorMessages.getErrorMessage( "IFO.error.NeedMediaControllerinC109119_FHA", 
              	    			 new Object[] { firstTower.getUserDefinedName(), controller }));
                  partitionExceptions.add( error );
            }
        }
    }
    
    /**
     * Adds one INFORMATION entry whenever the configuration has an OS400 partition, whatever else
     * is configured.
     */
    private void checkSynergyCBU( LPARConfig lparConfig, Vector partitionExceptions )
    {
        if (!lparConfig.hasOS400Partition())
           	return;

    	ConfigException error = new ConfigException( ConfigException.INFORMATION, 
    			 LPARValidaterErrorMessages.getErrorMessage( "IFO.info.NotSelectedCBU" ) );
    	partitionExceptions.add( error );
    }

    private void checkSynergyPOS( LPARConfig lparConfig, Vector partitionExceptions )
    {
	// POS derives its own result from the configuration; a null exception means nothing to report.
	ConfigException posEx = (new POS( lparConfig )).getPOSexception();

	if (posEx != null)
	    partitionExceptions.add( posEx );
	}

	/**
     * Check the no-charge parts and Linux partition requirements of the 3Com edition
     */
    private void check3ComEdition( LPARConfig lparConfig, Vector partitionExceptions )
    {
    	// Only a system tower of type Tower_9406_520 for which is3ComEdition is true is checked;
    	// any other returns with no message.
    	TowerBase cec = lparConfig.getSystemTower();
    	if (!(cec instanceof Tower_9406_520 ))
    	{
    		return;
    	}
    	Tower_9406_520 systemTower = (Tower_9406_520)cec;
    	if (!systemTower.is3ComEdition())
    	{
    		// not 3com edition.
    		return;
    	}
    	String processorFeatureCode = systemTower.getProcessorFeatureCode();
    	// Descriptor of the no-charge parts for this processor feature code. When it is null, the
    	// parts message is skipped, but the Linux partition requirement is still checked.
    	TelephonyEditionDescriptor descriptor = systemTower.get3COMFreePartsDescriptor( processorFeatureCode );
    	
    	if ((descriptor != null) && (!systemTower.hasAllRequiredParts()))
    	{
    		// descriptor has the counts for #9613, #9540 and maybe memory.
  		
    		String fromAndTo = computeMessage( descriptor.getDiskQuantity(), 
               		descriptor.getDVDQuantity(), 
               		descriptor.getMemorySize() );
        		
        	// The message argument is the text from computeMessage, for example "2 x #9613 and 1 x
        	// #9540".
        	ConfigException warning = new ConfigException( ConfigException.INFORMATION, 
        			 LPARValidaterErrorMessages.getErrorMessage( "Tower.9406_520.3COM.InitialOrder.no.charge.parts.warning", fromAndTo ));
        	partitionExceptions.add( warning );
    	}
    	// Runs for every system that reaches this point, whether or not the parts message was
    	// added.
    	check3ComPartition( lparConfig, partitionExceptions  );
    }
    
 	/**
 	 * Adds one partition-typed ERROR unless at least one partition reports isLinux. With no
 	 * partitions at all, the error is added.
 	 */
 	private void check3ComPartition(LPARConfig lparConfig, Vector partitionExceptions) {
		// At least one Linux partition is required
    	boolean found = false;
    	int num = lparConfig.getNumPartitions();
    	for( int p = 0; p < num; ++p )
    	{
    		Partition partition = lparConfig.getPartition( p );
    		if (partition.isLinux())
    		{
    			found = true;
    			break;
    		}
    	}
    	if (!found)
    	{
    		ConfigException cex = new ConfigException( ConfigException.ERROR,
    				LPARValidaterErrorMessages.getErrorMessage( "Tower.9406_520.3COM.linux.requirement" ), 
    					ConfigException.TYPE_PARTITION );
    		partitionExceptions.add( cex );
    	}
 	}
	
	/**
	 * Builds the no-charge parts text. StringBuffer.append writes the Integer values and would
	 * write a null Integer as "null". The mainstore part is added only for a non-null size; for
	 * example, 2, 1 and 4.0 give "2 x #9613 and 1 x #9540 and 4.0GB Mainstore".
	 */
	private String computeMessage(Integer numberOfDisks, Integer numberOfDVD, Double mainstre) 
	{
		StringBuffer message = new StringBuffer();
		message.append( numberOfDisks ).append(" x ").append( "#9613" );
		message.append( " and " ).append( numberOfDVD ).append(" x ").append( "#9540" );
		if (mainstre != null)
		{
	    	message.append(" and ").append( mainstre ).append("GB Mainstore");
		}
		return message.toString();
	}

    /**
     * Checks each partition for which isAixPartition is true, then partition number -3. It adds at
     * most one WARNING for each number checked.
     */
    private void no43xxDisksInAIXpartition( LPARConfig lparConfig, Vector partitionExceptions )
    {
        /*
         * Loop through the AIX partitions and the
         *  -3 spare pool, and warn if any
         *  43xx disk is assigned.
         */
        int numPartitions = lparConfig.getNumPartitions();
        for( int p = 0; p < numPartitions; ++p )
        {
            Partition partition = lparConfig.getPartition( p );
            if (partition.isAixPartition())
            {
            	warnIf43xxDisk( lparConfig, p, partitionExceptions );
            }
        }
        // Called after the loop whatever the partition types are, so drive bay groups assigned -3
        // are checked on every run.
        warnIf43xxDisk( lparConfig, -3, partitionExceptions );
    }

    /**
     * Scans every drive bay group, in every tower, whose assigned partition equals partitionNum.
     * It adds one WARNING for the first slot holding a part whose name starts with 43 and then
     * returns, so later matches are not reported.
     */
    private void warnIf43xxDisk( LPARConfig lparConfig, int partitionNum, Vector partitionExceptions )
    {
        int numTowers = lparConfig.getNumTowers();
        for( int t = 0; t < numTowers; ++t )
        {
            Tower tower = lparConfig.getTower( t );
            Enumeration bgs = tower.getDriveBayGroups().elements();
            while( bgs.hasMoreElements() )
            {
                DriveBayGroup dbg = (DriveBayGroup)bgs.nextElement();
                if (dbg.getAssignedPartition() == partitionNum)
                {
                    // Look in this group to see if any disks are assigned
                    // that are 43xx
                    int numSlots = dbg.getNumSlots();
                    for( int s = 0; s < numSlots; ++s )
                    {
                        PartSlot slot = dbg.getSlot( s );
                        Part disk = slot.getAssignedPart();
                        if (null != disk)
                        {
                            String diskName = disk.getName();
                            // Prefix test only; the rest of the name is not examined.
                            if (diskName.startsWith( "43" ))
                            {
                                String warningMsg;
                                // The description comes from getPartition with the same number
                                // used to match the group, including -3.
                                String partName = lparConfig.getPartition(
                                                                           partitionNum )
                                        .getDescription();

                            	/*
                        	 *  These partitions can be modeled across multiple towers and so
                        	 *  handle that case for the error messages.
                        	 */
                                String systemTowerName = lparConfig.getSystemTower()
                                        .getName();
                                // The name of the tower at index 1 is passed, with the tower count
                                // and system tower name, to mapTowerDesc, which builds the tower
                                // text shown in the message.
                                String firstTower = lparConfig.getTower( 1 ).getName();   

                                warningMsg = LPARValidaterErrorMessages.getErrorMessage(
                                                      "Partition.warn.43xxDiskInAIX", new Object[] {
                                                              partName,
                                                              disk.getName(),
                                                              tower.mapTowerDesc( 
                                                               		numTowers,
                                                               		systemTowerName,
                                                               		firstTower,
                                                               		tower.getDescription(),
                                                               		lparConfig.usingInsulationLayer_)});
                                ConfigException warningEx = new ConfigException(
                                                           ConfigException.WARNING,
                                                           warningMsg );
                                partitionExceptions.add( warningEx );
                                // One warning per partition number; returning ends the scan of all
                                // remaining slots, groups and towers.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /*
     * Newly ordered 5758, 5713 and 5714 network card adapters are not orderable.
     */
	private void check5758_5713_5714(LPARConfig lparConfig,
			LPARConfigProperties props, Vector partitionExceptions) {
		
		// The two arrays are parallel: descriptionKeys[c] is the last message argument for parts
		// named partsCheckList[c].
		String partsCheckList[] = new String[] { "5758", "5713", "5714" };
		String descriptionKeys[] = new String[] { "0629", "0630", "0631" };
		String systemTowerName = lparConfig.getSystemTowerName();
		
		// Only systems that the properties class by isISeriesSquadronsSystem or
		// isISeriesEClipzSystem are checked.
		if (props.isISeriesSquadronsSystem(systemTowerName) || props.isISeriesEClipzSystem(systemTowerName))
		{
		    int numTowers = lparConfig.getNumTowers();

		    // look in all towers
		    for( int t = 0; t < numTowers; ++t )
		    {
		        Tower tower = lparConfig.getTower( t );
		        String towerPartId = tower.getName();
		        
		        // Within those systems, a tower is scanned only if its own name is an expansion
		        // tower or one of those two system types.
		        if (props.isISeriesExpansionTower( towerPartId ) || props.isISeriesSquadronsSystem( towerPartId ) || props.isISeriesEClipzSystem( towerPartId ) )
		        {
			        for (int c=0; c < partsCheckList.length; ++c)
			        {
			        		Part parts[] = tower.getParts(partsCheckList[c]);
			        		for (int p=0; p < parts.length; ++p)
			        		{
			        			Part part = parts[p];
			        			// only existing parts are allowed
			                if (part.getNumExisting() == 0)
			                {
			                		// The message takes the part name, the slot name as mapped by
			                		// the tower, the tower's user-defined name and the parallel
			                		// description key; the entry has ERROR severity.
			                		String slotName = part.getContainingSlot().getName(); 
			                		ConfigException warning = new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage( "Part.warn.PartNotOrderable", 
			                				new Object[]{ part.getName(), tower.mapSlotName(slotName,lparConfig.usingInsulationLayer_), tower.getUserDefinedName(), descriptionKeys[c] }));
			                		partitionExceptions.add(warning);
			                }
			        		}
			        }
		        }
		    }
		}
	}

	/*
	 * Verify the total number of 10GB Ethernet ports does not exceed the limit
	 * for the processor feature.
	 */
	private void checkMultiPortCards( LPARConfig lparConfig, LPARConfigProperties props, Vector exceptions )
	{
		// list out all the cards in this EMS.
		int totalNumberOfPorts10GBPer_8203_E4A = 0;
		// Every part of the configuration is scanned once to total the 10GB Ethernet ports.
		Vector parts = new Vector(lparConfig.getAllParts());
		Iterator i = parts.iterator();
		Vector found10GBParts = new Vector();
		
		// Port limit = the n-way of tower 0's processor feature code times the
		// 10GB_ETHERNET_PER_TOTAL_CPU_GROUP_IOA_MAX property; for example, an n-way of 4 and a
		// property of 2 allow 8 ports. Integer.valueOf throws NumberFormatException if the
		// property is not numeric.
		int expectedNumberMax = props.getProcessorFeatureCodeNway( lparConfig.getTower(0).getProcessorFeatureCode() ) *
				Integer.valueOf( props.getProperty("10GB_ETHERNET_PER_TOTAL_CPU_GROUP_IOA_MAX") ).intValue();
				
		String optionalCheckCardForPortCount = props.getProperty( "10GB_ETHERNET_PORT_CHECK" );
		while( i.hasNext() )
		{
			Part part = (Part)i.next();
			// String.contains is a substring test, so a part matches when its name appears
			// anywhere in the 10GB_ETHERNET_PORT_CHECK text.
			if (optionalCheckCardForPortCount.contains( part.getName() ) )
			{
				// The per-part port count comes from the property named by the part name followed
				// by _10GB_ETHERNET_PORTS; a listed part without that property adds nothing.
				String countStr = props.getProperty( part.getName() + "_10GB_ETHERNET_PORTS" );
				if (countStr != null)
				{
					// add the count
					int ports = Integer.parseInt( countStr );
					totalNumberOfPorts10GBPer_8203_E4A += ports;
					// A part with more than one port marks the configuration as having multi-port
					// cards, which brings in the partition test below.
					if (ports > 1)
					{
						found10GBParts.add( part );
					}
				}
			}
		}

		if (found10GBParts.size() > 0)
		{
			// With multi-port cards, the limit is only checked for i and VIOS partitions at v6r1m1 or earlier
			boolean found_iSeries = false;
			boolean found_VioS = false;
			boolean found_not_v6r1m1 = false;
			boolean found_not_vioS_i_combo = false;
			Vector partitions = new Vector(lparConfig.getPartitions());
			Iterator p = partitions.iterator();
			while( p.hasNext() )
			{
				Partition partition = (Partition)p.next();
				if (partition.isiSeries())
				{
					found_iSeries = true;
					if (!partition.isV6R1M1OrEarlier())
					{
						found_not_v6r1m1 = true;
					}
					// The continue means an i partition is never also tested as a virtual I/O
					// server, AIX or Linux partition.
					continue;
				}
				if (partition.isVirtualIOServer())
				{
					found_VioS = true;
					continue;
				}
				if (partition.isAixPartition() || partition.isLinux())
				{
					// not vioS or i
					found_not_vioS_i_combo = true;
				}
			}
			// The limit is skipped when there is no i partition, no virtual I/O server, any AIX or
			// Linux partition, or any i partition later than V6R1M1. For example, one V6R1M1 i
			// partition plus one virtual I/O server keeps the check; adding a Linux partition
			// drops it.
			if (!found_iSeries || !found_VioS || found_not_vioS_i_combo || found_not_v6r1m1)
			{
				return;
			}
		}
		// Reached with no multi-port cards or with a qualifying partition mix. A total above the
		// limit adds one ERROR naming the limit, for example 10 ports against a limit of 8.
		if (totalNumberOfPorts10GBPer_8203_E4A > expectedNumberMax)
		{
			String message = LPARValidaterErrorMessages.getErrorMessage( "Mis.error.EthernetConnectivityLimit", 
				new Object[] { new Integer( expectedNumberMax ) } );
			ConfigException ex = new ConfigException( ConfigException.ERROR, message );
			exceptions.add( ex );
		}
	}

}

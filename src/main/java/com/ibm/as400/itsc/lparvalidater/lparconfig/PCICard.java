package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * PCICard part object
 */
public class PCICard extends Part {
    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2003,2005";
    
    LPARConfigProperties props = LPARConfigProperties.getProperties();
    
    
    private static final long serialVersionUID = 1L;
    /**
     * number of drives on a PCI controller that are "open" (or available, meaning not assigned) 
     */
    private int drivesAvailable;
    
    /**
     * number of drives on a card that are unassigned and usable for external media 
     */
    private int drivesAvailableForExtMedia;
    
    /**
     * The maximum number of drives for the card 
     */
    private int maxDrives;
    
    /**
     * list of types of connector on the PCI card
     */
    private Vector<Connector> connectors = null;
    
    /**
     * initialized flag for connectors
     */
    private boolean initialized = false;
    
    /**
     * the other PCI part this PCI part is paired.
     * this (PCI A) is paired with pairedPCICard (PCI B)
     */
    private PCICard pairedPCICard  = null;
    
    /**
     * The PCI card (PCI B) that is paired with thie PCI card A
     */
    private PCICard pairedPCICardToThisPCICard = null;
    
    /**
     * list of cards we don't need to worry about connectors for
     */
    private static String[] ignoreConnectionList = new String[] {"EIDE"};

    /**
     * flag to indicate this card is the A side of a pair (ie. has a B)
     */
    boolean isACard = false;
    
    /**
     * flag to indicate this card is the B side of a pair (ie. has an A)
     */
	boolean isBCard = false;
    
    /**
     * Constructor
     * 
     * Creates a new instance of PCICard
     */
    protected PCICard() {

    }
    
    /**
     * Constructor
     * 
     * @param featureCode the feature code for this PCI card
     * @param description description of this PCI card
     */
    protected PCICard(String featureCode, String description) {
        super(featureCode, description);
    }
    
    /**
     * Create the connectors for this PCI Card
     * 
     * @param connList the list of connectors attached to this PCICard
     * @return the Vector of connectors created
     */
    private Vector<Connector> createConnectors(List<String> connList) {
        // Strings other than BOTH, INT or EXT (case-sensitive) are skipped, so the vector can hold
        // fewer connectors than connList has entries. This also replaces the connectors field, not
        // just the return value.
        connectors = new Vector<Connector>(connList.size());
        
        for (String s : connList) {
            if (s.equals("BOTH")) {
                connectors.add(new Connector(true, true));
            } else if (s.equals("INT")) {
                connectors.add(new Connector(true, false));
            } else if (s.equals("EXT")) {
                connectors.add(new Connector(false, true));
            }
        }
        
        return connectors;
    }
    
    /*
     * Persistence attribute methods
     */
    
    @Override
    public LPARConfigObjectAttributes getAttributes() {
        LPARConfigObjectAttributes att = super.getAttributes();
        att.put("drivesAvailable", String.valueOf(drivesAvailable));
        att.put("drivesAvailableForExtMedia", String.valueOf(drivesAvailableForExtMedia)); 
        att.put("maxDrives", String.valueOf(maxDrives));
        // getConnectors may build and assign the connector list on first use, so reading the
        // attributes can change connector state.
        att.put("connectors", String.valueOf(getConnectors()));

        return att;
    }
    
    @Override
    public void setAttributes(LPARConfigObjectAttributes att) {
        super.setAttributes(att);
        if (att.containsKey("drivesAvailable")) {
            // A stored value that is not a number throws NumberFormatException. A missing key uses
            // 5.
            drivesAvailable = new Integer((String) att.get("drivesAvailable")).intValue();
        } else {
            drivesAvailable = 5;  // arbitrarily assign 
        }
        if (att.containsKey("maxDrives")) {
            setMaxDrives(Integer.parseInt((String) att.get("maxDrives")));
        } else {
            maxDrives = 5;  // arbitrarily assign 
        }
        if (att.containsKey("drivesAvailableForExtMedia")) {
            drivesAvailableForExtMedia = new Integer((String) att.get("drivesAvailableForExtMedia")).intValue();
        } else {
            drivesAvailableForExtMedia = 0;
        }
    }

    /*
     * get/set methods
     */
    
    /**
     * Get the number of drives available.
     * 
     * Drives available = total allowed on the card - total assigned externally or to disks on the card
     * 
     * @return number of drives available for assignment to the card or to disks on the card
     */
    public int getDrivesAvailable() {
        return drivesAvailable;
    }
    
    /**
     * Returns the maximun number of drives that a repeater or a diskioa can control
     * @return the maximun number of drives
     */
    public int getMaxDrives()
    {
    	return maxDrives;
    }
    
    /**
     * For devices that use drawers (FC or Ultra), connectors on controling IOA are used
     * @return Number of connectors left on controling IOA
     */
    public int getConnectors()
    {
    	// Cards in ignoreConnectionList report 0 free connectors here, yet hasFreeConnector
    	// reports true for them.
    	if (ignoreConnections())
    	{
    		return 0;
    	}
    	else
    	{
    		return getNumFreeConnectors();
    	}
    }
    
    /**
     * Set the number of drives for internal disks on the ioa (0,1,2)
     * @param drivesAvailable number of drives
     */
    public void setDrivesAvailable(int drivesAvailable) {
        this.drivesAvailable = drivesAvailable;
    }
    
    /**
     * Set the number of external media drives available on the IOA
     * @param drives number of drives (0,1,2)
     */
    public void setDrivesAvailableForExtMedia(int drives)
    {
    	drivesAvailableForExtMedia = drives;
    }
    
    /**
     * Get the number of external media drives on the IOA
     * @return number of external media drives
     */
    public int getDrivesAvailableForExtMedia()
    {
    	return drivesAvailableForExtMedia;
    }
    
    /**
     * Set the Maximum number of drives
     * @param mx the number to set
     */
    public void setMaxDrives(int mx)
    {
    	maxDrives = mx;
    	
    	if(maxDrives < 0)
    	{
    	}
    }
    
    /**
     * Determines if this PCICard equals another PCICard
     * This is done by checking if the two PCICard references point to the same place in memory.
     * That would mean they are the same PCICard.
     *  
     * @param pci the other PCICard
     * @return true if the two PCICards are the same; false otherwise
     */
    public boolean equals(PCICard pci) {
    	// This overloads rather than overrides equals(Object), so collections and any caller typed
    	// as Object still use Object.equals.
    	return (this == pci);
    }
    
    /*
     * PCICard business logic
     */
    
    /**
     * Get the sum of the number of drives on the bays controled by this card.
     * 
     * First we see if this IOA is controlled by any other towers
     * 
     * Next, we check this towers drivegroups.
     * 
     * @return total number of drives for bays controlled by this card
     */
    public int numDriveBaysControlled() {
        int numBays = 0;
        Tower t = getContainingTower();
        
        // the bays in this tower controlled by this IOA
        if (t != null) {
            LPARConfig conf = t.getContainingConfig();
            if (conf != null) {
                // see if the IOA is also controlling bays in other towers (ie. home-run towers)
                int numTowers = conf.getNumTowers();
                boolean hit = false;
                // hit records whether the containing tower is one of the config's towers; if it
                // is, its bays were counted in this loop and must not be added again below.
                for (int i = 0; i < numTowers; i++) {
                    Tower tower = conf.getTower(i);
                    if (tower == t) {
                        hit = true;
                    }
                    Vector tmp = tower.getDriveBayGroupByDiskIOA(this);
                    if (tmp != null) {
                        numBays += tmp.size();
                    }
                }
                // The containing tower is not in the config's tower list, so its bays are counted
                // here once.
                if (!hit) {
                    Vector tmp = t.getDriveBayGroupByDiskIOA(this);
                    if (tmp != null) {
                        numBays += tmp.size();
                    }
                }
            } 
        } 
        
        return numBays;
    }
    
    /**
     * Does this card have any drives connected to it
     * 
     * @param tower the tower whose config is searched for drives that are under control of this card
     * @return true if any drive is connected to this card
     */
    public boolean hasDrivesConnected(Tower tower) {
        boolean drivesCount = false;
        
        // Requires the tower to have a containing config.
        List<Tower> towerList = tower.getContainingConfig().getTowers();
        
        // The break below leaves only the slot loop; the other groups and towers are still
        // scanned, but the result stays true.
        for (Tower t : towerList) {
            for (int i = 0; i < t.getNumSlotGroups(); i++) {
                SlotGroup sg = t.getSlotGroup(i);
                if (sg instanceof DriveBayGroup) {
                    if (((DriveBayGroup) sg).getSupportingIOA() == this) {
                        for (int j = 0; j < sg.getNumSlots(); j++) {
                            PartSlot ps = sg.getSlot(j);
                            Part part = ps.getAssignedPart();
                            if (part != null) {
                                drivesCount = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return drivesCount;
    }
    
    /**
     * Does this card have disks connected to it
     * @param tower the tower whose config is searched for disks that are under control of this card
     * @return true if any disk is connected to this card
     */
    public boolean hasDiskConnected(Tower tower) {
        boolean diskCount = false;
        
        List<Tower> towerList = tower.getContainingConfig().getTowers();
        
        for (Tower t : towerList) {
            for (int i = 0; i < t.getNumSlotGroups(); i++) {
                SlotGroup sg = t.getSlotGroup(i);
                if (sg instanceof DriveBayGroup) {
                    if (((DriveBayGroup) sg).getSupportingIOA() == this) {
                        for (int j = 0; j < sg.getNumSlots(); j++) {
                            PartSlot ps = sg.getSlot(j);
                            Part part = ps.getAssignedPart();
                            if (part != null && part instanceof Disk) {
                                diskCount = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return diskCount;
    }
    
    /**
     * Initialize the connector list from the CONFIG file for the ioa in the given tower
     */
    private void initializeConnectors() {
        Tower tower = getContainingTower();
        if  (tower != null) {
            LPARConfig conf = tower.getContainingConfig();
            if (conf != null) {
                List connectorList = tower.getConnectorsForPCICard(conf.getSystemTowerName(), getContainingSlot().getName(), getName());
                // Create a vector of connector objects
                createConnectors(connectorList);
                // initialized is set before the bays are counted and connectors assigned, because
                // assignGenericConnector calls initializeConnectors whenever it finds no free
                // connector on an uninitialized card; setting it later would re-enter this method.
                initialized = true;
                
                // Marks one connector used per drive bay this card already controls, capped at the
                // number of connectors. For example, 3 bays and 2 connectors leave 2 used and 0
                // free, so assignGenericConnector never runs out here.
                int bayCount = numDriveBaysControlled();
                if (bayCount > connectorList.size()) {
                    bayCount = connectorList.size();
                }
                for (int i = 0; i < bayCount; i++) {
                    assignGenericConnector();
                }
            }
        }
        
        // Reached only when no containing tower or config was found; initialized stays false, so
        // the next connector query tries to build the list again.
        if (!initialized) {
            // BUGBUG first time through, just add one more connector, even though the
            // vector of connectors is null. 
            // Later, we check how many connectors are free before calling this,
            // so we dont need this if-elseif branch, but it helps solve the 
            // "does this ioa controll anything" for IOAs without a channel mapping.
            if (connectors == null) {
                addExtraConnector(); // add the extra connector because even though we had 0 free, 
                // we asked for more, so we got it.
            } else if (getNumFreeConnectors(false) == 0) {      // this isnt a pre-initialization call, don't initialize again
                addExtraConnector(); // add the extra connector because even though we had 0 free, 
                // we asked for more, so we got it.
            }
        }        
    }

    /**
     * Finds the number of totally free connectors
     * 
     * @return number of free connectors
     */
    public int getNumFreeConnectors() {
        return getNumFreeConnectors(true);
    }
    
    /**
     * Finds the number of totally free connectors
     * 
     * @param preventRecursiveInit whether the connectors may be initialized first if not yet done
     * @return number of free connectors
     */
    public int getNumFreeConnectors(boolean preventRecursiveInit) {
        int numConnectors = 0;
        
        // Only a true argument builds the connector list first; initializeConnectors passes false
        // so that this count does not start a second initialization.
        if (!initialized && preventRecursiveInit) {
            initializeConnectors();
        }
        // connectors stays null when no containing tower or config was found; that counts as none free.
        if (connectors == null) {
            return 0;
        }
        Iterator i = connectors.iterator();
        
        while (i.hasNext()) {
            Connector c = (Connector) i.next();
            if (c.isFree()) {
                numConnectors++;
            }
        }
        
        return numConnectors;
    }
    
    /**
     * For devices that use drawers (FC or Ultra), do we have room in the controling IOA to attach this part
     * @return true if yes
     */
    public boolean hasFreeConnector()
    {
    	boolean has = false;
    	
    	// Cards whose connectors are ignored always have room.
    	if (ignoreConnections()) {
    	    return true;
    	}
    	
    	if (!initialized) {
    		initializeConnectors();
    	}
    	
    	if (connectors != null)
    	{
    		Iterator ix = connectors.iterator();
    		while(ix.hasNext())
    		{
    		  Connector c = (Connector)ix.next();
    		  if (c.isFree()) {
    		  	has = true;
    		  	break;
    		  }
    		}
    	}
    	
    	return has;
    }
    
    public boolean hasFreeInternalConnector() {
        boolean has = false;
        
        if (ignoreConnections()) {
            return true;
        }
        
        if (!initialized) {
            initializeConnectors();
        }
        
        if (connectors != null) {
            Iterator ix = connectors.iterator();
            while (ix.hasNext())
            {
                Connector c = (Connector)ix.next();
                
                if (c.isFree() && c.isInternalCapable()) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }
    
    public boolean hasFreeExternalConnector() {
        boolean has = false;
        
        if (ignoreConnections()) {
            return true;
        }
        
        if (!initialized) {
            initializeConnectors();
        }
        
        if (connectors != null) {
            Iterator ix = connectors.iterator();
            while (ix.hasNext()) {
                Connector c = (Connector)ix.next();
                
                if (c.isFree() && c.isExternalCapable()) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }
    
    public Connector assignInternalConnector() {
        Connector c = null;
        
        // Cards whose connectors are ignored always get null, without any connector being marked
        // used.
        if (!ignoreConnections()) {
            if (connectors != null) {
                Iterator ix = connectors.iterator();
                while (ix.hasNext()) {
                    Connector cx = (Connector)ix.next();
                    if (cx.isFree() && cx.isInternalCapable()) {
                        c = cx;
                        c.setUsed();
                        break;
                    }
                }
            }
            // No free connector of the right kind. On an uninitialized card the list is built, but
            // this call still returns null. Otherwise the exception is only printed, not thrown,
            // and null is returned.
            if (c == null) {
                if (!initialized) {
                    initializeConnectors();
                } else {
                    new RuntimeException("Attempt to assign connector for "+getName()+" when none available").printStackTrace();
                }
            }
        }
        
        return c;
    }
    
    public Connector assignExternalConnector() {
        Connector c = null;
        
        if (!ignoreConnections()) {
            if (connectors != null) {
                Iterator ix = connectors.iterator();
                while (ix.hasNext()) {
                    Connector cx = (Connector)ix.next();
                    if (cx.isFree() && cx.isExternalCapable()) {
                        c = cx;
                        c.setUsed();
                        break;
                    }
                }
            }
            if (c == null) {
                if (!initialized) {
                    initializeConnectors();
                    if (initialized) {
                        c = assignExternalConnector();
                    }
                } else {
                    new RuntimeException("Attempt to assign connector for "+getName()+" when none available").printStackTrace();
                }
            }
        }
        
        return c;
    }
    
    public void assignConnector(Connector c) {
        c.setUsed();
    }
    
    /**
     * Set one of the connectors from this IOA's connector vector to free
     */
    public void releaseInternalConnector()
    {
    	if(ignoreConnections())
    	{
    		return;
    	}
    	
    	boolean released = false;
    	
    	if(connectors != null)
    	{
    		Iterator ix = connectors.iterator();
    		while(ix.hasNext())
    		{
    			Connector c = (Connector)ix.next();
    			if(c.isUsed() && c.isInternalCapable())
    			{
    				c.setFree();
    			    released = true;
    			    break;
    			}
    		}
    	}
    	
    	// If we reached the end of the list without finding a used connector
    	// something is wrong
    	if(!released)
    	{
    		// Initializing here does not retry the release, so nothing is freed on this call.
    		if(!initialized)
    		{
    			initializeConnectors(); // try initializing connectors
    		    // see if it fixed it
    		}
    		else // already initialized -- something else is wrong
    		{
    			new RuntimeException("Attempt to release connector "+getName()+" when none available that are used").printStackTrace();
    		}
    	}
    }
    
    /**
     * Assign the most convenient connector to a Part
     * @return a connector from the IOA
     */
    @Deprecated
    public Connector assignGenericConnector()
    {
    	Connector c = null;
    	
    	if(ignoreConnections())
    	{
    		return c;
    	}
    	
    	if(connectors != null)
    	{
    		Iterator ix = connectors.iterator();
    		while(ix.hasNext())
    		{
    			Connector cx = (Connector)ix.next();
    			if(cx.isFree())
    			{
    				c = cx;
    				c.setUsed();
    				break;
    			}
    		}
    	}
    	
    	// An uninitialized card is initialized without a retry,
    	// so null is still returned.
    	if(c == null) // didnt find any free -- error condition
    	{
    		if(!initialized)
    		{
    		    initializeConnectors();
    		}
    		else // already initialized - something is wrong
    		{
    			new RuntimeException("Attempt to assign connector for "+getName()+" when none available").printStackTrace();
    		}
    	}
    	
    	return c;
    }
    
    /**
     * Set one of the connectors from this IOA's connector vector to free
     */
    public void releaseGenericConnector()
    {
    	if(ignoreConnections())
    	{
    		return;
    	}
    	
    	boolean released = false;
    	
    	if(connectors != null)
    	{
    		Iterator ix = connectors.iterator();
    		while(ix.hasNext())
    		{
    			Connector c = (Connector)ix.next();
    			if(c.isUsed())
    			{
    				c.setFree();
    			    released = true;
    			    break;
    			}
    		}
    	}
    	
    	// If we reached the end of the list without finding a used connector
    	// something is wrong
    	if(!released)
    	{
    		if(!initialized)
    		{
    			initializeConnectors(); // try initializing connectors
    		    // see if it fixed it
    		}
    		else // already initialized -- something else is wrong
    		{
    			new RuntimeException("Attempt to release connector "+getName()+" when none available that are used").printStackTrace();
    		}
    	}
    }
    
    
    public void releaseConnector(Connector c) {
        if (!ignoreConnections()) {
            // Releasing a connector that is already free leaves it unchanged.
            if (c.isUsed()) {
                c.setFree();
            }
        }
    }
    
    /**
     * Set one of the connectors from this IOA's connector vector to free
     */
    public void releaseExternalConnector()
    {
    	if(ignoreConnections())
    	{
    		return;
    	}
    	
    	boolean released = false;
    	
    	if(connectors != null)
    	{
    		Iterator ix = connectors.iterator();
    		while(ix.hasNext())
    		{
    			Connector c = (Connector)ix.next();
    			if(c.isUsed() && c.isExternalCapable())
    			{
    				c.setFree();
    			    released = true;
    			    break;
    			}
    		}
    	}
    	
    	// If we reached the end of the list without finding a used connector
    	// something is wrong
    	if(!released)
    	{
    		if(!initialized)
    		{
    			initializeConnectors(); // try initializing connectors
    		    // see if it fixed it
    		}
    		else // already initialized -- something else is wrong
    		{
    			new RuntimeException("Attempt to release connector "+getName()+" when none available that are used").printStackTrace();
    		}
    	}
    }
    
    /**
     * Get the full connector list
     * @return the connector list
     */
    public Vector<Connector> getAllConnectors() {
        // Returns the card's own vector, so changes made by the caller change this card's
        // connectors.
        return connectors;
    }
    
    /**
     * Set the full connector list
     */
    public void putAllConnectors(Vector<Connector> cList) {
        // initialized is not set here, so a later connector query on an uninitialized card
        // rebuilds the list and replaces this vector.
        connectors = cList;
    }
    /**
     * Add a connector beyond whats on the card.  This is for IOAs that either have a huge number
     * of connectors or large attached disk sets.
     */
    public void addExtraConnector()
    {
    	// Before initialization the request is dropped, because connectors may still be null.
    	if(initialized) // dont even bother if it hasnt been
    	{
    		connectors.add(new Connector(true, true));
    	}
    }
    
    /**
     * Reduces the number of connectors available by removing the first free one, if any.
     */
    public void removeExtraConnector()
    {
    	Connector c = null;
    	
    	// Only a free connector is removed; if all are used, the list is unchanged.
    	if(initialized) // dont even bother if it hasnt
    	{
    		Iterator ix = connectors.iterator();
    		
    		while(ix.hasNext())
    		{
    			Connector cx = (Connector)ix.next();
    			if(cx.isFree())
    			{
    				c = cx;
    				break;
    			}
    		}
    		
    		if(c != null)
    		{
    			connectors.remove(c);
    		}
    	}
    }
    
    /**
     * Reset the state of an IOA to get all its connectors back
     */
    public void resetValues() {

        // Requires a containing tower with a containing config.
        Tower localTower = getContainingTower();
        LPARConfig config = localTower.getContainingConfig();
        int localDrivesLeftOver = 0;
        int sharedDrivesLeftOver = 0;

        int conns = 0;
        
        // A repeater counts only slot groups in its own tower. In this branch the connector list,
        // max drives and drive counts are left as they are.
        if (this instanceof Repeater) {
            // count the drawers that I control                    
            List sgs = localTower.getSlotGroups();
            for (Iterator j = sgs.iterator(); j.hasNext(); ) {
                SlotGroup sg = (SlotGroup) j.next();
                if (sg.getSupportingIOA() == this) {
                    conns++;
        
                    // check for a cascade
                    if (sg instanceof DriveBayGroup) {
                        // counting all towers controlled belonging to this supporting ioa
                        DriveBayGroup dbg = (DriveBayGroup) sg;
                        // Drives in use = bay maximum minus available. For example, 12 max and 8
                        // available adds 4.
                        sharedDrivesLeftOver += dbg.maxDrives - dbg.getDrivesAvailable();
                    }
                }
            }
        } else {
            for (int i = 0; i < config.getNumTowers(); i++) {
                Tower t = config.getTower(i);
                // Pearl drawer towers are included even when they are not the local tower. Their
                // used drives go to the shared count, which reduces the external media figure, not
                // drivesAvailable.
                boolean pearlDrawerTower = props.isPearlDrawer(t.getName());
                if (t == localTower || pearlDrawerTower) {
                    Vector<DriveBayGroup> dgs = null;
                    // the drive bay groups this IOA supports
                    dgs = t.getDriveBayGroupByDiskIOA(this);
    
                    for (DriveBayGroup dg : dgs) {
                        conns++;
        
                        if (pearlDrawerTower) {
                            sharedDrivesLeftOver += dg.maxDrives - dg.getDrivesAvailable();
                        } else {
                            localDrivesLeftOver += dg.maxDrives - dg.getDrivesAvailable();
                        }
                    }
                }
            }

            // create/reset the driveGroups based on the nuber of cables in use
            connectors = createConnectors(localTower.getConnectorsForPCICard(config.getSystemTowerName(), getContainingSlot().getName(), name));
            
            for (int i = 0; i < connectors.size(); i++) {
                Connector c = connectors.elementAt(i);
                // Post-decrement marks the first conns connectors used. For example, conns 3 and 5
                // connectors leave the last two free; if conns exceeds the size, the surplus is
                // ignored.
                if (conns-- > 0) {
                    c.setUsed();
                }
            }
            
            // partition type check
            Partition p = getPartition(config);
            String partType = "";
            if(p.isiSeries())
            {
                partType = "OS400";
            }
            // A synergy system overrides OS400 whatever the partition type. With neither flag,
            // partType stays empty and the property lookups use that empty key.
            if(getContainingConfig().isSynergySystem())
            {
                partType = "_OS400_SYNERGY";
            }		
            
            //set the max drives
            int connSize = localTower.getConnectorsForPCICard(config.getSystemTowerName(), this.getContainingSlot().getName(), name).size();
            int bayDrives = props.getDriveBayTotalDrive(localTower.getName());
            
            // Default capacity is connectors times drives per bay. For example, 2 connectors with
            // 12-drive bays give 24.
            int maxDrives = connSize * bayDrives;
            
            // if the property has no value (-1), default to connectors * drives per bay
            int ioaMaxDrives = props.getDiskIOAMaxDrives(localTower.getName(), name, partType);
            
            // -1 means the property is not set for this tower, card and partition type.
            if(ioaMaxDrives==-1){
                ioaMaxDrives=maxDrives;
            }
            
            this.setMaxDrives(ioaMaxDrives);
            
            // Only locally used drives are subtracted. For example, 24 max with 4 used leaves 20;
            // shared drives are taken from the external media count instead.
            int drivesAvailable = ioaMaxDrives - localDrivesLeftOver;
            this.setDrivesAvailable(drivesAvailable);
            this.setDrivesAvailableForExtMedia((props.getDrivesAvailableForExternalMedia(name, partType) - sharedDrivesLeftOver));
        }
    }
    
    /**
     * Whether the part should ignore the number of connectors available
     */
    private boolean ignoreConnections()
    {
    	boolean ignore = false;
    	
    	for(int i=0; i<ignoreConnectionList.length; i++)
    	{
    		// The feature name must match a list entry exactly.
    		if(ignoreConnectionList[i].equals(name))
    		{
    			ignore = true;
    			break;
    		}
    	}
    	
    	return ignore;
    }
    
    /**
     * Get the controlling part for this card: the first IOP to the left of
     * this card in the EADS that is in the same partition, otherwise the
     * supporting IOA of the containing slot group.
     * 
     * @return the controlling part or null if there is none
     */
    @Override
    public Part getControllingPart() {
        if (getContainingConfig() == null) {
            return null;
        }
        
        // A card in the no-IOP list has no controller unless it is dual-mode on this system's
        // tower.
        if (props.isIOAThatDoNotNeedIOPSupportInList(getName()) && 
                !props.isDualModeIOAforSystem(getName(), getContainingConfig().getSystemTowerName())) {
            return null;
        }
        
        
        PartSlot slot = getContainingSlot();
        
        if (slot != null) {
            EADS containingEADS = getContainingSlot().getContainingEADS();
            if (containingEADS != null) {
                // The scan starts at the card's own slot index and walks down to 0, so only slots
                // at or to the left of this one are considered; an index of -1 skips the scan.
                int i = containingEADS.getSlotIndex(slot);
        
                // find the first I/O Processor *to the left* of this in the EADS that is 
                // in the same partition
                while(i > -1) {
                    PartSlot ps = containingEADS.getSlot(i);
        
                    if (ps != null && ps.getAssignedPart() != null && ps.getAssignedPart() instanceof PCIIOP) { 
                        // Partitions are compared by their int number.
                        if (ps.getActualPartition() == slot.getActualPartition()) {
                            return ps.getAssignedPart();
                        }
                    }
                    
                    i--;
                }
            }
        }
        
        
        // If no I/O Processor found, return the containing I/O Adapter (to which this card is in control).
        return (slot != null ? slot.getSlotGroup().getSupportingIOA() : null);
    }
    
    @Override
    public List<Part> getPossibleControllingParts(PartSlot slot) {
        Vector<Part> partList = new Vector<Part>();
        // The list always has exactly one element, which may be null when no IOP qualifies.
        partList.add(getControllingIOPForPart(slot));
        
        return partList;
    }
    
    /**
     * Get the control IOP PCIIOP. Note that this calculation depends upon slot position
     * as well as partition. This assumes that the first (and only the first) part in a lesser-numbered
     * slot which is an IOP and which reside in the same partition as the supporting IOA, controls the IOA.
     * 
     * @param slot the slot of the IOA
     * @return PCIIOP -- the controlling IOP for the part 
     */
    public PCIIOP getControllingIOPForPart(PartSlot slot) {
        // Uses the slot's own partition, so the slot must be non-null here.
        return getControllingIOPForPart(slot, slot.getActualPartition());
    }
    
    /**
     * Get the control IOP PCIIOP. Note that this calculation depends upon slot position
     * as well as partition. This assumes that the first (and only the first) part in a lesser-numbered
     * slot which is an IOP and which reside in the same partition as the supporting IOA, controls the IOA.
     * 
     * @param slot the slot of the IOA
     * @param actualPartition the partition the IOP must be in
     * @return PCIIOP -- the controlling IOP for the part 
     */
    public PCIIOP getControllingIOPForPart(PartSlot slot, int actualPartition) {

        PCIIOP iop = null;
        
        // Locate the first IOP *to the left* in the containing EADS, starting at the given slot.
        // Also, we only care about IOPs in the same partition.
        if (slot != null) {
            EADS containingEADS = slot.getContainingEADS();
            if (containingEADS != null) {
                int i = containingEADS.getSlotIndex(slot);
        
                // find the first I/O Processor *to the left* of this in the EADS that is 
                // in the same partition
                while(i > -1) {
                    PartSlot ps = containingEADS.getSlot(i);
        
                    if (ps != null && ps.getAssignedPart() != null && ps.getAssignedPart() instanceof PCIIOP) { 
                        // The first IOP in the same partition ends the search either way. An INS
                        // IOP is returned even for a card that needs no IOP; any other IOP yields
                        // null for such a card.
                        if (ps.getActualPartition() == actualPartition) {
                            // special cases:
                            if (props.isINS(ps.getAssignedPart().getName())) {
                                return (PCIIOP) ps.getAssignedPart();
                            } else if (props.isIOAThatDoNotNeedIOPSupportInList(getName())) {
                                return null;
                            } else {
                                return (PCIIOP) ps.getAssignedPart();
                            }
                        }
                    }
                    
                    i--;
                }
            }
        }
        
        return iop;
    }
    
    /**
     * Set the part that is actually paired
     * 
     * @param pciCard the pair
     */
    public void setPairedPCICard(PCICard pciCard) {
        // The argument becomes the A card and this card the B card. The A card's back-reference
        // points to this card, so either side can find the other.
        if (pciCard != null) {
            if (this.pairedPCICard != null && this.pairedPCICard != pciCard) {
                this.pairedPCICard.isACard = false;
                this.pairedPCICard.setPairedPCICardToThisPCICard(null);
            }
            this.pairedPCICard = pciCard;
            this.pairedPCICard.setPairedPCICardToThisPCICard(this);
            
            isBCard = true;
            this.pairedPCICard.isACard = true;
        } else if (this.pairedPCICard != null) {
            this.pairedPCICard.isACard = false;
            isBCard = false;
            this.pairedPCICard.setPairedPCICardToThisPCICard(null);
            this.pairedPCICard = null;
        }
    }
    
    /**
     * Set the PCI B that is paired to this PCICard A
     * 
     * @param pciCard the pair
     */
    public void setPairedPCICardToThisPCICard(PCICard pciCard) {
        this.pairedPCICardToThisPCICard = pciCard;
    }
    
    /**
     * Get the part that is actually paired
     * 
     * @return the Part that is paired with this Part
     */
    public PCICard getPairedPCICard() {
        return this.pairedPCICard;
    }
    
    /**
     * Get the part to which this PCICard is paired for current partition.
     * If pairedPartToPart is not null, then this PCICard is the B side
     */
    public PCICard getPCICardPairedToThisPCICard() {
        return this.pairedPCICardToThisPCICard;
    }
    
    /**
     * Determine if this card is paired
     * 
     * @return true if this card is paired to another device
     */
    public boolean isPCICardCurrentlyPaired() {
        return (isPairedPCICardA() || isPairedPCICardB());
    }

    /**
     * Determine if this card is "A" in a pair
     * 
     * @return true if this card is the "A" PCICard in a paired set
     */
    public boolean isPairedPCICardA() {
        return (isACard);
    }
    
    /**
     * Determine if this card is "B" in a pair
     * 
     * @return true if this card is the "B" PCICard in a paired set
     */
    public boolean isPairedPCICardB() {
        return (isBCard);
    }
    
    /**
     * get the pair of this PCICard whether it is A or B
     * 
     */
    public PCICard getEitherPairedPCICard() {
        // The back-reference is checked first, so an A card returns its B card and a B card
        // returns its A card.
        if (pairedPCICardToThisPCICard != null) {
            return pairedPCICardToThisPCICard;
        } else if (pairedPCICard != null) {
            return pairedPCICard;
        } else {
            return null;
        }
    }

    /**
     * For part and the given feature, get all other parts within the whole
     * config that have the same feature but appear in a different slot. It 
     * fetches items from all towers in the config.
     * 
     * @param featureCode the feature code to look for
     * @return List List of parts that have the same feature but appear in a different slot.
     */
    public List<Part> getAllPartsInPartitionWithFeature(String featureCode) {
        
        // Without a partition there is nothing to match against, so the result is empty.
        if (getPartition(getContainingConfig()) == null) {
            return new Vector<Part>();
        }
        
        Vector<Part> list = new Vector<Part>();
        
        // walk through each tower in the config
        
        for (int i = 0; i < getContainingConfig().getNumTowers(); i++) {
            Tower tower = getContainingConfig().getTower(i);
            
            List<Part> items = null;
        
            // Embedded IOAs only pair within the card's own tower.
            if (props.isEMBIOA(featureCode)) {
                if (tower != getContainingTower()) { // embedded does not allow pairing between drawers
                    // check the next tower; don't scan items in wrong drawer.
                    continue;
                }
            }
            items = tower.getAllParts();
            
            // Find all parts with the same feature and in the same partition

            Iterator<Part> iter = items.iterator(); 
            
            while (iter.hasNext()) {
                Part part = iter.next();
                
                // A candidate must be a PCICard in the same partition, have exactly this feature
                // code, sit in another slot and itself allow pairing. allowsPairing is evaluated
                // for every match, which can walk the whole config each time.
                if (part instanceof PCICard 
                        && getPartition(getContainingConfig()).equals(part.getPartition(getContainingConfig())) 
                        && part.getName().equals(featureCode) && !part.equalsInSameSlot(this) 
                        && ((PCICard) part).allowsPairing()) {
                    list.add(part);
                }
            }
        }
        
        return list;
    }
    
    /**
     * For part and the given feature, get all other parts within the whole
     * config that have the same feature, control no parts and appear in a
     * different slot. It fetches items from all towers in the config.
     * 
     * @param featureCode the feature code to look for
     * @return List List of parts that have the same feature but appear in a different slot.
     */
    public List<Part> getAllPartsInPartitionWithFeatureNotControllingAnyParts(String featureCode) {
        
        if (getPartition(getContainingConfig()) == null) {
            return new Vector<Part>();
        }
        
        Vector<Part> list = new Vector<Part>();
        
        // walk through each tower in the config
        
        for (int i = 0; i < getContainingConfig().getNumTowers(); i++) {
            Tower tower = getContainingConfig().getTower(i);
            
            List<Part> items = null;
        
            if (props.isEMBIOA(featureCode)) {
                if (tower != getContainingTower()) { // embedded does not allow pairing between drawers
                    // check the next tower; don't scan items in wrong drawer.
                    continue;
                }
            }
            items = tower.getAllParts();
            
            // Find all parts with the same feature and in the same partition

            Iterator<Part> iter = items.iterator(); 
            
            while (iter.hasNext()) {
                Part part = iter.next();
                
                if (part instanceof PCICard 
                        && getPartition(getContainingConfig()).equals(part.getPartition(getContainingConfig())) 
                        && part.getName().equals(featureCode) && !part.hasAnyControllees() && !part.equalsInSameSlot(this) 
                        && ((PCICard) part).allowsPairing()) {
                    list.add(part);
                }
            }
        }
        
        return list;
    }
    
    /*
     * get list of all parts pairable for the part
     */
    public List<Part> allPartsPairableForPart() {
        Vector<Part> list = new Vector<Part>();
        
        // A card that may not pair still reports its current partner, if any, so an existing
        // pairing stays visible.
        if (!allowsPairing()) {
            Vector<Part> singleElementList = new Vector<Part>();
            if (isPCICardCurrentlyPaired()) {
                singleElementList.add(getEitherPairedPCICard());
            }
            return singleElementList;
        }
        
        // a card in slot T2 of an MMB tower has nothing to pair with
        if ((getContainingTower() != null) 
                && (getContainingTower() instanceof Tower_MMB)
                && (getContainingSlot() != null)
                && (getContainingSlot().getName().equals("T2"))) {
            return new Vector<Part>();
        }
        
        for (String pi : props.getPairableIOAs(getName())) {
            // A card that controls parts only pairs with cards that control none.
            if (hasAnyControllees()) {
                list.addAll(getAllPartsInPartitionWithFeatureNotControllingAnyParts(pi));
            } else {
                list.addAll(getAllPartsInPartitionWithFeature(pi));
            }
        }
        
        return list;
    }
    
    /**
     * Returns the list of parts controlled by this part and its controlled PCI cards 
     * 
     * @return list of parts controlled by this part
     */
    @Override
    public Vector<Vector<Object>> getRecursiveControlleePartList() {
        Vector<Vector<Object>> list = new Vector<Vector<Object>>();
        
        // Only disk IOAs, embedded IOAs and EUSB report controllees; every other card returns an
        // empty list. Each entry is a two-element vector: the part, then that part's own recursive
        // list.
        if (props.isIOADisk(name) || props.isEMBIOA(name) || name.equals("EUSB")) {
            for (int i = 0; i < getContainingConfig().getNumTowers(); i++) {
                Tower t = getContainingConfig().getTower(i);
                
                List<Part> parts = t.getAllParts();
                
                for (Part part : parts) {
                    if (part.getControllingPart() != null) {
                        // This calls getControllingPart on every part in every tower, so the cost
                        // grows with the whole config.
                        if (equalsInSameSlot(part.getControllingPart())) {
                            Vector<Object> pair = new Vector<Object>();
                            pair.add(part);
                            pair.add(part.getRecursiveControlleePartList());
                            list.add(pair);
                        }
                    }
                }
            }          
        }
        
        return list;
    }
    
    /**
     * Determine if the feature code indicates it is a ESAS that should be paired based on some criteria
     * @return true if pairing needed
     */
    public boolean requiresPairing()
    {
    	boolean needsPairing = false;
    	
    	Partition p = getPartition(getContainingConfig());
    	
    	if(props.isSquibIOA(this.getName()) || props.isCubicIOA(this.getName()))
    	{
    		// Precedence: the partition must be any iSeries and be either V6R1M1 or later or
    		// switchable.
    		if(p != null && p.isiSeriesAny() && (p.isV6R1M1OrLater() || p.isiSeriesSwitchable()))
    		{
                needsPairing = true;
    		}
    		else if(getContainingTower() instanceof Tower_580X)
    		{
    		    // Only reached when the partition check fails; then any controlled part inside a
    		    // 580X tower forces pairing.
    		    List<Part> rlist = Part.flattenControlleePartList(getRecursiveControlleePartList());
                Iterator<Part> ix = rlist.iterator();
                while(ix.hasNext())
                {
                    Part pt = ix.next();
                    if(pt.getContainingTower() instanceof Tower_580X)
                    {
                        // If anything is connected to us in the 580X will automatically
                        // have us paired to B no matter what partition we are actually
                        // assigned to
                        needsPairing = true;
                    }
                }
    		}
    	}

    	return needsPairing;
    }
    
    /**
     * Determine if the ESAS requires a pair based upon topology
     * @return true if pair required
     */
    public boolean doesESASRequirePairing()
    {
        boolean requiresPairing = false;
        
        List<Part> all = Part.flattenControlleePartList(getRecursiveControlleePartList());
        
        // More than 4 controlled parts always require pairing.
        if(all.size() > 4)
        {
            requiresPairing = true;
        }
        else
        {
            boolean hasSSD = false;
            boolean hasDisk = false;
            boolean onD2 = false;
            boolean onD3 = false;
            boolean onD4 = false;
            
            Iterator<Part> ix = all.iterator();
            while(ix.hasNext())
            {
                Part px = ix.next();
                
                // A controlled part in any other tower requires pairing.
                if(px.getContainingTower() != getContainingTower())
                {
                    requiresPairing = true;
                    break;
                }
                
                String feature = px.getName();
                // SSD is tested before Disk, so an SSD counts only as SSD. Mixing SSD and other
                // disks under one card requires pairing, whichever is seen first.
                if(props.isDiskSSD(feature))
                {
                    if(!hasDisk)
                    {
                        hasSSD = true;
                    }
                    else
                    {
                        requiresPairing = true;
                        break;
                    }
                }
                else if(px instanceof Disk)
                {
                    if(!hasSSD)
                    {
                        hasDisk = true;
                    }
                    else
                    {
                        requiresPairing = true;
                        break;
                    }
                }
                
                // Requires every controlled part to have a containing slot. D5 or D6 always
                // requires pairing; D4 together with D2 or D3 requires it in either order. For
                // example, a part on D2 followed by one on D4 sets requiresPairing.
                String letter = px.getContainingSlot().getName();
                if(letter.equals("D5") || letter.equals("D6"))
                {
                    requiresPairing = true;
                    break;
                }
                else if(letter.equals("D2"))
                {
                    if(!onD4)
                    {
                        onD2 = true;
                    }
                    else
                    {
                        requiresPairing = true;
                        break;
                    }
                }
                else if(letter.equals("D3"))
                {
                    if(!onD4)
                    {
                        onD3 = true;
                    }
                    else
                    {
                        requiresPairing = true;
                        break;
                    }
                }
                else if(letter.equals("D4"))
                {
                    if(!onD2 && !onD3)
                    {
                        onD4 = true;
                    }
                    else
                    {
                        requiresPairing = true;
                        break;
                    }
                }
            }
            
            ix = null;
            all = null;
        }
        
        return requiresPairing;
    }

    /**
     * Determine if this part allows mainstream pairing
     * @return true if pairing is allowed
     */
    public boolean allowsPairing() {
        Partition p = getPartition(getContainingConfig());
        Tower t = getContainingTower();
        
        if(t instanceof Tower_580X)
        {
            Tower_580X t580x = (Tower_580X)t;
            // The int literals are autoboxed to Integer for contains. When neither setting 1 nor 2
            // is possible, controlling anything in the same 580X blocks pairing.
            if(!t580x.getPossibleSwitchSettings(this).contains(2) && !t580x.getPossibleSwitchSettings(this).contains(1))
            {
                List<Part> all = Part.flattenControlleePartList(getRecursiveControlleePartList());
                Iterator<Part> ix = all.iterator();
                while(ix.hasNext())
                {
                    Part px = ix.next();
                    if(px.getContainingTower() == t)
                    {
                        // something we control is in this 580X --> no pairing
                        return false;
                    }
                }
            }
        }
        
        if(p != null)
        {
            // Precedence: (iSeries and not V6R1M1 or later and not switchable), or AIX switchable,
            // or a switchable IASP tower. This requires a containing tower when the partition is
            // non-null.
            if(p.isiSeries() && !p.isV6R1M1OrLater() && !p.isiSeriesSwitchable() || p.isiSeriesAIXSwitchable() || getContainingTower().isSwIASPTwr())
            {
            	return false;
            }
        }
        
        if(props.isPairable(getName()))
        {
            // Check to see if special case rules apply
           if(props.isCadetIOA(getName()) && p != null && (p.isiSeries() || p.isiSeriesAIXSwitchable() || p.isiSeriesSwitchable() || getContainingTower().isSwIASPTwr()))
           {
               // Cadet *can* be allowed when we have unassigned; otherwise no
               if(!p.isUnassigned())
               {
            	   return false;
               }
           }
           
           // If we have one or more 5720s then pairing is not allowed when we control parts in them
           List<Tower> all = getContainingConfig().getTowers();
           boolean control5720 = false;
           Iterator<Tower> ix = all.iterator();
           while(ix.hasNext())
           {
        	   Tower t720 = ix.next();
        	   // The presence of any 5720 tower in the config is enough to start the controllee
        	   // scan below.
        	   if(t720 instanceof Tower_5720)
        	   {
        		   control5720 = true;
        		   break;
        	   }
           }
           
           if(control5720)
           {
        	   List<Part> allix = Part.flattenControlleePartList(getRecursiveControlleePartList());
        	   Iterator<Part> ixe = allix.iterator();
        	   while(ixe.hasNext())
        	   {
        		   Part pt = ixe.next();
        		   if(pt.getContainingTower() instanceof Tower_5720)
        		   {
        			   return false;
        		   }
        	   }
           }
           
           // If it passed until here then pairable
           return true;
        }
        
        return false; // not pairable
    }
    
    /**
     * Does this Part control any other part?
     * @return true if we control a part
     */
    @Override
    public boolean hasAnyControllees()
    {
    	boolean control = false;
    	
    	// Only disk IOAs are checked; every other card reports no controllees.
    	if(props.isIOADisk(getName()))
    	{
    	    for (int i = 0; i < getContainingConfig().getNumTowers(); i++) {
                Tower t = getContainingConfig().getTower(i);
                
                List<Part> parts = t.getAllParts();
                
                for (Part part : parts) {
                    if (part.getControllingPart() != null) {
                        if (equalsInSameSlot(part.getControllingPart())) {
                            return true;
                        }
                    }
                }
            } 
    	}
    	
    	return control;
    }
    
    /**
     * Determine if this card is one of several Ethernet type carts
     * @return true if it is an Ethernet flavored card
     */
    public boolean isIOAEthernet(String machineTypeAndModel, boolean isiSeries)
    {
    	return props.isIOAEthernet(machineTypeAndModel, isiSeries);
    }
    
    /**
     * Determine if this card is a LAN card, Ethernet or not
     * @return true if it is a LAN card
     */
    public boolean isIOALAN(String machineTypeAndModel, boolean isiSeries)
    {
    	return props.isIOALAN(machineTypeAndModel, isiSeries);
    }
    
    /**
     * Determine if this card is a Fibre channel
     * @return true if it is a Fibre channel card
     */
    public boolean isIOAFiberChannel(String machineTypeAndModel)
    {
    	return props.isIOAFiberChannel(machineTypeAndModel);
    }
    
    public boolean isIOAFiberChannelSupportingSAN(String machineTypeAndModel)
    {
        return props.isIOAFiberChannelSupportingSAN(machineTypeAndModel);
    }

    /**
     * Check to see if any Part controlled by this PCICard in whole or part 
     * lives in the specified Tower. Checks by name.
     * 
     * @param towerName the name of the Tower in which to look for Parts
     * @return true if the Tower is in control by this PCICard
     */
    protected boolean isControllingPartInTower(String towerName)
    {
    	boolean tc = false;
    	
    	if (towerName != null)
    	{
    		List<Part> rlist = Part.flattenControlleePartList(getRecursiveControlleePartList());
    		
    		Iterator<Part> ix = rlist.iterator();
    		
    		while(ix.hasNext())
    		{
    			Part tix = ix.next();
    			
    			// Matching is by tower name, so two towers with the same name both count. Every
    			// controlled part must have a containing tower.
    			if(towerName.equals(tix.getContainingTower().getName()))
    			{
    				tc = true;
    				break;
    			}
    		}
    		
    		rlist = null;
    		ix = null;
    	}
    	
    	return tc;
    }
    
    /**
     * Check to see if any Part controlled by this PCICard in whole or part 
     * lives in the specified Tower. Checks by object.
     * 
     * @param t the Tower in which to look for Parts
     * @return true if the Tower is in control by this PCICard
     */
    protected boolean isControllingPartInTower(Tower t)
    {
    	boolean tc = false;
    	
    	if(t != null)
    	{
    		List<Part> rlist = Part.flattenControlleePartList(getRecursiveControlleePartList());
    		
    		Iterator<Part> ix = rlist.iterator();
    		
    		while(ix.hasNext())
    		{
    			Part tix = ix.next();
    			
    			if(t == tix.getContainingTower())
    			{
    				tc = true;
    				break;
    			}
    		}
    		
    		rlist = null;
    		ix = null;
    	}
    	
    	return tc;
    }

    /**
     * check to see if this PCICard card is controlling any 5886 that is cascading with a 5885 through fibre
     * @return whether or not this PCICard card is controlling any 5886 that is cascading with a 5885 through fibre
     */
    public boolean isControllingCascading5886s() {
        List<Part> rlist = Part.flattenControlleePartList(getRecursiveControlleePartList());
        
        Iterator<Part> ix = rlist.iterator();
        
        while (ix.hasNext()) {
            Part tix = ix.next();
            
            if(tix instanceof ESM)
            {
                ESM esm = (ESM)tix;
                // A cascading unit is an ESM connected to an ESM in another unit with no disk IOA
                // of its own.
                if ((esm.getConnectedESMInOtherUnit() != null) && (esm.getDiskIOAAttached() == null)) {
                    // we've found one
                    return true;
                }
            }
        }
        
        return false;
    }

	public boolean isControllingTres() {
        List<Part> rlist = Part.flattenControlleePartList(getRecursiveControlleePartList());

        for (Part tix : rlist) {
            String tname = tix.getContainingTower().getName();
            if(props.isTresTower(tname))
            {
                 return true;
            }
        }
        return false;
    }
	
	public boolean isControllingHomeRun() {
        List<Part> rlist = Part.flattenControlleePartList(getRecursiveControlleePartList());

        for (Part tix : rlist) {
            String tname = tix.getContainingTower().getName();
            if(props.isHomeRunDrawer(tname)) {
                 return true;
            }
        }
        return false;
    }
}

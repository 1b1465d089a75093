package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.CDROM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Config;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DiskCache;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveAssignment;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InfiniBand;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InfoProvider;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistance;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Recorder;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tape;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.GuiPropertiesInfo;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigPropertiesIterator;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

public class LPARValidater implements InfoProvider { 

	private static final long serialVersionUID = 1L;
	public static LPARValidater LVT = null;

    public static boolean ENABLE_SPLASH_SCREEN = false;

    public static boolean FORCE_CONFIG_COMMANDS = false;

    //Index of the partition selected in the partitions pane
    int newpartsPaneSelectedIndex = -1; 

    boolean finalChange = false;



	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2005";
	private Config config = null;
	private LVTSystemList systems_ = null;
	private Recorder recorder = null;
	public static final String addButton = "Add";
	public static final String removeButton = "Remove";

    private String saveFileName = "";


	private static String version = "";

    public static String firstDBDrive = "DB3-0";  //default


    private static String inputConfigPath = null;  //for inputting an existing system via the command line

    public static GuiPropertiesInfo guiProps = null;

    private Vector<ConfigException> lastOpenMessages_ = new Vector<ConfigException>();

/**
 *  Constructor for LPARValidater.
 */
public LPARValidater()
{
	super();
    initialize();
}
    /**
     * Runs the name prechecks for the part and determines its type.
     */
    static public String addPart1(LPARConfig config, String partName, String cardType) throws ConfigException
    {
        config.runPrecheckNameValidaters(config, partName);
        LPARConfigProperties props = config.getProperties();
        // The part type is read from the "<partName>_Type" property, for example "X_Type" for part
        // "X". The prechecks above may throw before the type is determined.
        String partType = props.getProperty(partName + "_Type");
        return props.determineType(config.getSystemTowerName(), cardType, partType);
  } // addPart

    /**
     * Builds the part and adds it to the given slot of the tower.
     */
    static public ConfigException addPart2(LPARConfig config, Tower tower, String partCode, String type, String version, PartSlot slot, Config addConfig, int partitionNum, String description,String protection) throws ConfigException
    {
        ConfigException ce = null;
	String slotName = slot.getName();
	String containingBackplaneName = slot.getContainingBackplane().getName();
	int towerIndex = config.getTowerIndex(tower);
	int slotGroupIndex = tower.getSlotGroupIndex(slotName, containingBackplaneName);
	int slotIndex;
	SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
	slotIndex = slotGroup.getSlotIndex(slotName);
	Part part = null;

	if(LPARConfigProperties.getProperties().isEMBIOA(partCode))
	{
            // Embedded IOAs are built through a separate factory path that also receives the slot
            // and config names.
            part = PartFactory.buildEmbeddedPart(partCode, slotName, config.getName(), null);
        }
	else  // a typical part
        {
            part = PartFactory.buildPart(partCode, type);
        }

	  if (description != null)
	  {
	     // The extra description is appended, after one space, to the part's own description, and
	     // only for codes starting with "UFC". For example, "Cable" and "2m" give "Cable 2m".
	     if (partCode.startsWith("UFC") == true)
		{
		   String extension = part.getDescription();
		   StringBuffer sb  = new StringBuffer(extension);
		   sb.append(" ");
		   sb.append(description);
		   part.setDescription(sb.toString());
		}
	   }

       // For a daughter slot, -998 means the part takes the partition already assigned to its slot
       // group.
       if( partitionNum == Partition.NEED_PARTITION_SELECTION && LPARConfigProperties.getProperties().isDaughterSlot( tower.getName(), slotName ) )
       {
           partitionNum = slotGroup.getAssignedPartition();
       }

	//set the part's OS version based on this partition's version
        part.setOsVersion( version );


	// Only the first matching branch runs, so a part matching several of these types is added by
	// the earliest one. If none matches, ce stays null and nothing is added.
	if (part instanceof CDROM)
	    ce = addConfig.addCDROM(towerIndex, slotGroupIndex, slotIndex, (CDROM)part, partitionNum, protection);
	else if (part instanceof Disk)
	    ce = addConfig.addDisk(towerIndex, slotGroupIndex, slotIndex, (Disk)part, partitionNum, protection);
        else if( part instanceof DiskCache )
	    ce = addConfig.addDiskCache(towerIndex, slotGroupIndex, slotIndex, (DiskCache)part, partitionNum, protection);
	else if (part instanceof LinuxIOA)
	    ce = addConfig.addLinuxIOA(towerIndex, slotGroupIndex, slotIndex, (LinuxIOA)part, partitionNum);
	else if (part instanceof AIXIOA)
	    ce = addConfig.addAIXIOA(towerIndex, slotGroupIndex, slotIndex, (AIXIOA)part, partitionNum);
	else if (part instanceof PCIIOA) 
	    ce = addConfig.addPCIIOA(towerIndex, slotGroupIndex, slotIndex, (PCIIOA)part, partitionNum);
	else if (part instanceof Repeater) 
	    ce = addConfig.addRepeater(towerIndex, slotGroupIndex, slotIndex, (Repeater)part, partitionNum);
	else if (part instanceof PCIIOP) 
	    ce = addConfig.addPCIIOP(towerIndex, slotGroupIndex, slotIndex, (PCIIOP)part, partitionNum);
	else if (part instanceof Tape)
	    ce = addConfig.addTape(towerIndex, slotGroupIndex, slotIndex, (Tape)part, partitionNum, protection);
	else if (part instanceof HSLRIO)
	    ce = addConfig.addHSLRIO(towerIndex, slotGroupIndex, slotIndex, (HSLRIO)part, Partition.PART_HAS_NO_PARTITION_ASSOCIATION);
	else if (part instanceof InfiniBand)
	    ce = addConfig.addInfiniBand(towerIndex, slotGroupIndex, slotIndex, (InfiniBand)part, Partition.PART_HAS_NO_PARTITION_ASSOCIATION);
	else if (part.isCommonConfigPart()) 
	    ce = addConfig.addPartCommon(towerIndex, slotGroupIndex, slotIndex, part, partitionNum, protection);
        return ce;
    }

    public static Object[] getTowerList(LPARConfigProperties properties, String thisIOAType, boolean showTowerDescription, String partsPackageFeature)
    {
	Vector<String> towerVector = new Vector<String>(5,5);
	LPARConfigPropertiesIterator theDrawers = new LPARConfigPropertiesIterator(properties, "EXP");
		while( theDrawers.hasNext() )
	{
	    //find out what towers this I/O card is allowed on
	    String expansionTowerName = (String)theDrawers.next();
	    if(properties.isPartAnnounced(expansionTowerName, thisIOAType))
	    {
                if(properties.isExpansionTowerAllowed(thisIOAType, null, expansionTowerName, partsPackageFeature))
                {
                    // A tower that supports add-tower headings is listed by its bare name, and
                    // only when descriptions are requested. Otherwise it is left out.
                    if (properties.isSupportedAddTowerHeadings(expansionTowerName))
                    {
                        if(showTowerDescription)
                            towerVector.add(expansionTowerName);
                    }
                    else
                    {
                        String tabName = expansionTowerName;
                        if(showTowerDescription)
                        {
                            // Other towers get the name followed by a space and the description,
                            // for example "EXP1 desc".
                            tabName += " " +properties.getDescription( expansionTowerName );
                        }
                        towerVector.add(tabName);
                    }
                }
            }
    }
    return towerVector.toArray();
}

  /**
   * This is the same as the overload above, except that the subtype is passed to
   * isExpansionTowerAllowed instead of null.
   */
  public static Object[] getTowerList(LPARConfigProperties properties, String thisIOAType, String subType, boolean showTowerDescription, String partsPackageFeature)
    {
	Vector<String> towerVector = new Vector<String>(5,5);
	LPARConfigPropertiesIterator theDrawers = new LPARConfigPropertiesIterator(properties, "EXP");
		while( theDrawers.hasNext() )
	{
	    //find out what towers this I/O card is allowed on
	    String expansionTowerName = (String)theDrawers.next();
	    if(properties.isPartAnnounced(expansionTowerName, thisIOAType))
	    {
                if(properties.isExpansionTowerAllowed(thisIOAType, subType,  expansionTowerName, partsPackageFeature))
                {
                    if (properties.isSupportedAddTowerHeadings(expansionTowerName))
                    {
                        if(showTowerDescription)
                            towerVector.add(expansionTowerName);
                    }
                    else
                    {
                        String tabName = expansionTowerName;
                        if(showTowerDescription)
                        {
                            tabName += " " +properties.getDescription( expansionTowerName );
                        }
                        towerVector.add(tabName);
                    }
                }
            }
    }
    return towerVector.toArray();
}

  /**
   * adds a tower to the current config
   * @param config current config
   * @param lparConfig current LPAR config
   * @param tower the tower to add
   * @param partsPackageFeature feature code for expansion tower
   */
    public static void addTower(Config config, LPARConfig lparConfig, TowerBase tower, String partsPackageFeature) throws ConfigException
{
	// Tab descriptions are set before the tower is handed to the config, so the config sees the
	// final names.
	setupTowerDescription(lparConfig, tower);

    if( tower instanceof Tower )
    {
		((Tower)tower).setPackageFeatureForExpansionTower(partsPackageFeature);
		try
		{
		    config.addTower((Tower)tower);
		} catch (ConfigException te) { throw te; }
	}
	else
	{
	    config.addTower(tower);
		}
    } //END method addTower


    /**
     * This method returns true if the drawer can be shared with another expansion tower
     */
    public static boolean canShareDrawer(LPARConfig lparConfig, String partName, String thisTowerType)
    {
	LPARConfigProperties props = lparConfig.getProperties();

	// if this I/O card is not in the sharable list then it can't be shared
	if(! props.canShareDrawer(partName))
	{
            return false;
        }

	// if we are trying to access this on this type of tower then we need to see what towers
	// we can share it with.
	return props.isSharableDrawer(thisTowerType, partName);
    }

    //this method builds an actual drawer and not a sharable tower
    public static TowerBase buildNonSharableDrawer(LPARConfig lparConfig, String exTowerType) throws ConfigException
{
    TowerBase tower = null;

    //First obtain tower reference
    tower = TowerFactory.buildTower(exTowerType);
//If tower is mutable and this is part of a toggle list,
//then the contents of toggle list need to map to their respective slots
    tower.customExpansionTower(tower.buildExpTowerHashmap(lparConfig.getTower(0)));

    return tower;
}

/**
 * Builds a sharable drawer, or a plain drawer if the tower can't be shared.
 */
public static TowerBase buildSharableDrawer(LPARConfig lparConfig, String exTowerType, String thisTowerType) throws ConfigException
{
   TowerBase tower = null;

   //continue to build the sharable tower array.
   tower = new SharableDrawer().buildTowerMap(lparConfig, exTowerType, thisTowerType);

   // not a sharable tower, so just find it and build it
   if (tower == null)
       {
           tower = TowerFactory.buildTower(exTowerType);
           // Mutable drawers have a toggle list and the contents of toggle list needs to map to
           // their respective slots
           tower.customExpansionTower(tower.buildExpTowerHashmap(lparConfig.getTower(0)));
       }

   return tower;
}

   private static void setupTowerDescription(LPARConfig lparConfig, TowerBase tower)
{
	// The counter is fetched once, so every tower of a group gets the same number on its tab.
	int counter = lparConfig.getNextTowerCounter();

	if( tower instanceof TowerGroup )
	{
	    TowerGroup group = (TowerGroup)tower;
	    for( int i = 0; i < group.getNumTowers(); i++ )
	    {
			Tower nextTower = group.getTower(i);
			nextTower.setDescription(buildTowerTab(nextTower, counter));
		}
	}
	else
	{
	    // Anything that is not a TowerGroup must be a Tower, or this cast throws
	    // ClassCastException.
	    Tower nextTower = (Tower)tower;
	    nextTower.setDescription(buildTowerTab(nextTower, counter));
	}
    }

    private static String buildTowerTab(Tower tower, int counter)
    {
	String tabName = null;
	if(tower.getTowerGroup() != null)
	{
	    // must be a tower which is a part of a MultiplexorGroup
	    // we need to chop off the -01, -02, -01HA, etc. from the tab name as it was already accounted for in the multiplexor units
	    // but parts of that multiplexor unit could have been distributed to mutable drawers.
	    String workingTabName = tower.getDescription();
	    // The requirement lastInd > 0 keeps a description whose only '-' is the first character.
	    // For example, "5094-01" with counter 3 becomes "5094-3".
	    int lastInd = workingTabName.lastIndexOf('-');
	    if (lastInd>0)
	    {
                workingTabName = workingTabName.substring(0, lastInd);
            }
	    tabName = workingTabName + "-" + counter;
	}
	else // normal tower or Multiplexor Unit
            {
                // A tower outside a group is named from its tower name, not its description. For
                // example, name "EXP1" and counter 2 give "EXP1-2".
                tabName = new String(tower.getName() + "-" + counter);
            }

	// an IASP tower is marked on its tab
	if(tower.isSwIASPTwr())
	{
            tabName += "-IASP";
        }
	return tabName;
    }
	private void updateStatus() {
	}
	/**
	 * This method will update the status after the configuration was validated
	 *
	 */
	public void displayConfigValidated()
	{
		updateStatus();
	}

	// moves the warnings to the front of the vector
	public Vector<ConfigException> resortWarningsVector(Vector<ConfigException> oldVector)
	{
		Vector<ConfigException> newVector = new Vector<ConfigException>();
		String warning = "WARNING";
		for (int i= 0; i < oldVector.size(); i++)  {
			ConfigException configException = oldVector.elementAt(i);
			// Each warning is inserted at index 0, so warnings come out in reverse of their
			// original order while the others keep theirs. For example, [W1, E1, W2] becomes [W2,
			// W1, E1]. The match ignores case and leading blanks, and every exception must carry a
			// non-null message.
			if (configException.getMessage().toUpperCase().trim().startsWith(warning))
				newVector.insertElementAt(configException, 0);
			else
				newVector.addElement(configException);
		}
		return newVector;


	}
/**
 * Returns the partition descriptions to display.
 * @param config LPARConfig
 */
public String[] getDisplayPartitionList( LPARConfig config )
{
        int numPartitions = getLparConfig().getNumPartitions();

        // compute the number of unassigned or switchable partitions
        int numUnassignedAndSwitchable;
        if( !config.isPSeriesSquadronsOrLaterSystem() && numPartitions != 1 )
        {
           // This not a Geminis/SN system with 1 partition.
           // ADD Unassigned and Switchable rows unless the first tower is an old system.
           Tower firstTower = getLparConfig().getTower(0);
           // This is a plain String comparison of release names, so "V5R1M0" sorts before "V5R2M0"
           // character by character.
           if( firstTower.getPrimaryPartitionRls().compareTo( "V5R2M0" ) < 0 )
           {
              numUnassignedAndSwitchable = 1;  // add unassigned row
           }
           else
           {
              numUnassignedAndSwitchable = 2;  // add unassigned and switchable
           }
        }
        else
           numUnassignedAndSwitchable = 0;  // geminis

        // create the initial list of partitions that will be displayed
        String[] returnValue = new String[numUnassignedAndSwitchable + numPartitions];


     //1st is  going to go on front in all cases
     returnValue[0] = getLparConfig().getPartition(Partition.SwOS400).getDescription();

     //do Switchable, if more than one partition
     if(numPartitions > 1)
     {
         returnValue[1] = getLparConfig().getPartition(Partition.SwIASP).getDescription();
     }

//function assumes that the partition list doesn't change and the same
//partition can be accessed at the same index.  It takes the description
//of the partition at the specified index
             for(int i = 0; i < numPartitions; i++)
             {
                 Partition partition = getLparConfig().getPartition(i);
                 // Regular rows end in " - " plus the OS version, which
                 // mapDisplayPartitionToPartition strips off again.
                 returnValue[i+numUnassignedAndSwitchable] = partition.getDescription()
                 + " - " + getLparConfig().getPartition(i).getVersion();
             }

 return returnValue;
}
/**
 * Returns the partition descriptions to display for the given part.
 * @param config LPARConfig
 */
public String[] getDisplayPartitionList( LPARConfig config, String partName, String type, String protection )
{
    LPARConfigProperties props = getLparConfig().getProperties();
    int numPartitions = getLparConfig().getNumPartitions();
    String[] returnValue = new String[numPartitions];
    // For such a slot only the real partitions are offered, with no unassigned or switchable rows.
    if(props.isUnsupportedSwitchableSlot(type, partName, protection))
    {
        for(int i = 0; i < numPartitions; i++)
        {
            Partition partition = getLparConfig().getPartition(i);
            returnValue[i] = partition.getDescription()
            + " - " + getLparConfig().getPartition(i).getVersion();
        }
    }
    else
    {
	returnValue = getDisplayPartitionList( config );
    }
    return returnValue;
}

    //method must only be used when retrieving partName when dealing with internally stored part objects
    //the name should never be displayed to the user; instead, the default name should be displayed..
public static String getPartNameForDisplay(Part part)
{
    int numDisks = 1;
    if(part instanceof Disk) {
	numDisks = ((Disk)part).getNumDisks();

        if(numDisks <= 0)
            numDisks = 1;

	// Disks are shown as name, "x", count, so a part named "DSK" with 15 disks gives "DSKx15".
	return new String(part.getName() + "x" + numDisks);
    } else {
	return part.getName();
    }
}
public static final String getVersion()
{
    return version;
}
/**
 * Handle exceptions at top level.
 */

private void handleException(Throwable e) {
	System.out.println("--------- UNCAUGHT EXCEPTION ---------");
 e.printStackTrace(System.out);
}
	private void initConnections() throws Exception {
}
/**
 * Initialize the class.
 */

private void initialize() {
    try {

        if( ENABLE_SPLASH_SCREEN )
        {
            systems_ = LVTSystemList.createLVTSystemList(Recorder.createRecorder(this)); 
            recorder = systems_.getRecorder();
            initConnections();
        }
        else // ENABLE_SPLASH_SCREEN false
        {
            systems_ = LVTSystemList.createLVTSystemList(Recorder.createRecorder(this));
            recorder = systems_.getRecorder();
        }
    } catch (Throwable e) {
    	// We have an exception during initialization -- handle it!
    	handleException(e);
    }
}

public LPARValidater getLPARValidater() {
    return this;
}
   public static void main(String[] argv)
   {
        try {

            String ibmElectro = null;
            String forceDate = null;
            for (int i=0; i<argv.length; i++)
            {   
                if      (argv[i].equals(Constant.READ_PROPERTIES_FILE_OUTSIDE_JAR))
                {   
                  GlobalSettings.readPropertyFilesOutsideJar = true;
                  GlobalSettings.encryptedPropertyFile = false;
                }
                else if (argv[i].equals(Constant.READ_PROPERTIES_FILE_INSIDE_JAR))
                {   
                  GlobalSettings.readPropertyFilesInsideJar = true;
                  GlobalSettings.encryptedPropertyFile = false;
                }

                 else if (argv[i].equalsIgnoreCase("-config"))
                {
                    // "-config" consumes the next argument. If it is missing, the index runs past
                    // argv and the outer handler prints the failure.
                    inputConfigPath = argv[++i];
                }

                else if (argv[i].equalsIgnoreCase("-dumpedit"))
                {
                    GlobalSettings.dumpEdit = true;
                }
                else if (argv[i].toLowerCase().startsWith("-fdate") &&
                         (new File("future")).exists())
                {
                    forceDate = argv[i].substring(6);
                }
            }

            LPARConfigProperties props = LPARConfigProperties.getProperties();
            version = props.getVersion();

            /*
                The current date needs to be initialized before the guiProperties are retrieved
              */
            props.initializeCurrentDate(forceDate);
            props.setPartsNotAnnouncedKey(ibmElectro);

            LPARValidater lvt = new LPARValidater();
            // The validater is made the recorder's info provider and published as LVT before any
            // config is opened, so the restore below can call back into it.
            lvt.systems_.getRecorder().setInfoProvider(lvt);
            LVT = lvt;
            // The default locale is switched only after the properties are loaded and the date is
            // initialized.
            Locale.setDefault(Locale.US);

            guiProps = new GuiPropertiesInfo();

          if( inputConfigPath != null && inputConfigPath.length() > 0 )
          {
            lvt.openConfig( new File(inputConfigPath) );
          }


        } catch (Throwable t) {
           // Otherwise, let the outer handler print it out
           System.err.println(
			LPARValidaterErrorMessages.getErrorMessage("Mis.error.LPARValidaterException") );
           t.printStackTrace(System.out);
        } // end try
   } // end main

public int mapDisplayPartitionToPartition( String displayValue ) {

         // look for special partition names
         int returnValue;
         if( displayValue.equals(getLparConfig().getPartition(Partition.SwOS400).getDescription()) ) {
            returnValue = Partition.SwOS400;
         } else if( displayValue.equals(getLparConfig().getPartition(Partition.SwIASP).getDescription()) ) {
            returnValue = Partition.SwIASP;
         } else if( displayValue.equals(getLparConfig().getPartition(Partition.SwAIX).getDescription()) ) {
            returnValue = Partition.SwAIX;
         } else if( displayValue.equals(getLparConfig().getPartition(Partition.UNASSIGNED_PARTITION).getDescription()) ) {
             returnValue = Partition.UNASSIGNED_PARTITION;
         } else {
             // we didn't find a special partition name so we have a regular name
             // strip off the OS release from the end of the string
             String partitionName = displayValue.substring(0, displayValue.lastIndexOf(" - "));
             int partIndex;
             for( partIndex=0; partIndex<getLparConfig().getNumPartitions(); partIndex++ ) {
                 if( getLparConfig().getPartition(partIndex).getDescription().equals(partitionName) ) {
                     break;
                }
             }
             // If no description matches, the loop ends with partIndex equal to
             // getNumPartitions(), one past the last valid index.
             returnValue = partIndex;
          }
  return returnValue;
}

//convert a integer value back to a string display value
public String mapPartitionToDisplayPartition( int partition, boolean isTower ) {
    return mapPartitionToDisplayPartition(partition, isTower, this.getLparConfig());
}

public static String mapPartitionToDisplayPartition( int partition, boolean isTower, LPARConfig config) {

    String returnValue = "";
    if(partition == Partition.SwOS400) {
        returnValue = "Sw-LPAR";
    } else if(partition == Partition.SwIASP) {
        // Partition -2 reads differently for a tower than for an IOP.
        if(isTower) {
            returnValue = "Sw-IASP-TWR";
        } else {
            returnValue = "Sw-IASP-IOP";
        }
    } else if(partition == Partition.PART_HAS_NO_PARTITION_ASSOCIATION) {
        returnValue = "";
    } else if(partition == Partition.UNASSIGNED_PARTITION) {
        returnValue = "Unassigned-LPAR";
    } else if(partition == Partition.SwAIX) {
        returnValue = "Sw-AIX";
    } else {
        // An index with no partition yields an empty string.
        Partition aPartition = config.getPartition(partition);
        if(aPartition != null)
            returnValue = aPartition.getDescription();
    }
    return returnValue;
}

public static String mapControllingIOA( PCICard controllingCard ) {
    String returnValue = "";
    if(controllingCard != null) {
        // The result starts with " - " so it can be appended directly to a description. A null
        // card gives an empty string.
        returnValue = " - " + controllingCard.getContainingSlot().getName();
    }
    return returnValue;
}

  public void showNewConfigStart( LPARConfig lparConfig, boolean newInstance )
  {
     // It is ONLY appropriate to call this method at the beginning of an new config.

     if(newInstance)
     {
         systems_.removeAll();
         this.setTitle("LPAR Validation tool - New");
     }

     systems_.add(lparConfig);

  } // end showNewConfigStart


    // called when removing a part from a slot.
    public static Part removePart_getPartInSlot( LPARConfig lparConfig, Tower tower, String slotName)
	{
	    //first get the slot index from the specified slotName
	    int slotGroupIndex = tower.getSlotGroupIndex(slotName, null);
	    int slotIndex = tower.getSlotGroup(slotGroupIndex).getSlotIndex(slotName);

            return tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex).getAssignedPart();
        } // end removePart_getPartInSlot


    // called when removing a part from a slot.
    public static ConfigException removePart( LPARConfig lparConfig, Tower tower, PartSlot partSlot, Config removeConfig ) throws ConfigException
    {
        ConfigException ce = null;

        LPARConfigProperties lptp = lparConfig.getProperties();
        int towerIndex = lparConfig.getTowerIndex(tower);

        String slotName = partSlot.getName();
        int slotGroupIndex = tower.getSlotGroupIndex(slotName, partSlot.getContainingBackplane().getName());
        int slotIndex = tower.getSlotGroup(slotGroupIndex).getSlotIndex(slotName);
        PartSlot actualPartSlot = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
        Part oldPart = actualPartSlot.getAssignedPart();

        if (oldPart == null)
       	return ce;

	// These checks are independent ifs, not an else-if chain. A part matching several types gets
	// every matching remove call, and ce keeps the result of the last one. The final else pairs
	// only with the Tape check.
	if (oldPart instanceof AIXIOA) {
	    ce = removeConfig.removeAIXIOA(towerIndex, slotGroupIndex, slotIndex, (AIXIOA)oldPart);
	   //example fiberchannelIOA
	   if(lptp.isIOAThatDoNotNeedIOPSupportInList(oldPart.getName()))
	   {
	   	// After removal, a listed IOA leaves its slot with partition assignment -99.
	   	actualPartSlot.setSlotPartitionAssignment(-99);
	   }

	}

        if (oldPart instanceof CDROM)
	    ce = removeConfig.removeCDROM(towerIndex, slotGroupIndex, slotIndex, (CDROM)oldPart);
        if (oldPart instanceof Disk)
	    ce = removeConfig.removeDisk(towerIndex, slotGroupIndex, slotIndex, (Disk)oldPart);
        if (oldPart instanceof DiskCache)
	    ce = removeConfig.removeDiskCache(towerIndex, slotGroupIndex, slotIndex, (DiskCache)oldPart);
        if (oldPart instanceof HSLRIO)
	    ce = removeConfig.removeHSLRIO(towerIndex, slotGroupIndex, slotIndex, (HSLRIO)oldPart);
        if (oldPart instanceof InfiniBand)
	    ce = removeConfig.removeInfiniBand(towerIndex, slotGroupIndex, slotIndex, (InfiniBand)oldPart);
        if (oldPart instanceof LinuxIOA) {
	    ce = removeConfig.removeLinuxIOA(towerIndex, slotGroupIndex, slotIndex, (LinuxIOA)oldPart);
	    //example fiberchannelIOA
	   if(lptp.isIOAThatDoNotNeedIOPSupportInList(oldPart.getName()))
	   {
	   	actualPartSlot.setSlotPartitionAssignment(-99);
	   }

	}

        if (oldPart instanceof PCIIOA) {
	    ce = removeConfig.removePCIIOA(towerIndex, slotGroupIndex, slotIndex, (PCIIOA)oldPart);
	   //example fiberchannelIOA
	   if(lptp.isIOAThatDoNotNeedIOPSupportInList(oldPart.getName()))
	   {
	   	actualPartSlot.setSlotPartitionAssignment(-99);
	   }
	}

        if (oldPart instanceof Repeater)
	    ce = removeConfig.removeRepeater(towerIndex, slotGroupIndex, slotIndex, (Repeater)oldPart);
        if (oldPart instanceof PCIIOP)
	    ce = removeConfig.removePCIIOP(towerIndex, slotGroupIndex, slotIndex, (PCIIOP)oldPart);
        if (oldPart instanceof Tape)
	    ce = removeConfig.removeTape(towerIndex, slotGroupIndex, slotIndex, (Tape)oldPart);
	else if (oldPart.isCommonConfigPart())
	    ce = removeConfig.removePartCommon(towerIndex, slotGroupIndex, slotIndex, oldPart);
        return ce;
    } // end removePart

	@Override
	public void setConfig(Config config) {
		this.config = config;
	}

    public void setLPARConfig(LPARConfig lparConfig)
    {
        systems_.setLPARConfig( lparConfig );
    }

    public LPARConfig getLparConfig() {
        return systems_.getLPARConfig();
    }


    @Override
    public Config getConfig()
    {
	return config;
    }

    public void saveLPARGuiInformation()
    {}
  //end saveLPARGuiInformation

  public static String getMediaDrwerPartitionName(
      PCICard media_Card, String partitionName, SlotGroup tower )
  {
    String startingSlot = media_Card.getContainingSlot().getName();
    // It labels the drawer off of the first media card, we are getting the slot name here.

    String driveTowerPartitionName = tower.getSupportingDiskIOATower();
    // The label has the form "<supporting disk IOA tower>/<slot of the first media
    // card>/<partition name>".
    StringBuffer mediaDrawerBuffer = new StringBuffer(
        tower.getSupportingDiskIOATower() );
    mediaDrawerBuffer.append("/").append(startingSlot)
        .append("/").append(partitionName);

    return mediaDrawerBuffer.toString();
  }//getMediaDrwerPartitionName

  public void resetSystemList(LVTSystemList list)
  {
      systems_ = list;
  }

  public Vector<ConfigException> getLastOpenMessages()
  {
      return lastOpenMessages_;
  }

  public boolean openConfig( File f )
  {
      // The message list is reset on every open. A ConfigException from reading the file is added
      // to the message list and false is returned, while the file name has already been recorded.
      lastOpenMessages_.clear();
      saveFileName = f.toString();
      LPARConfigPersistance lpcp;
    try {
        lpcp = new LPARConfigPersistance(saveFileName);

      return openConfig(lpcp.restore());

    } catch (ConfigException e) {
        lastOpenMessages_.add(e);
        return false;
    }
  }

  public boolean openConfig(LVTSystemList list)
  {
      lastOpenMessages_.clear();
        try
        {
            // The copy/paste tower outlives the swap. It is read from the old list before that
            // list is emptied and is set on the new list once the restore is accepted.
            TowerBase copyPasteTower = systems_.getCopyPasteTower();
            systems_.removeAll();
            systems_ = list;

            if( getLparConfig() == null )
            {
                    // At this point the previous list has already been emptied and replaced, so a
                    // failed restore does not bring it back.
                    throw new ConfigException(LPARValidaterErrorMessages
                            .getErrorMessage("Mis.error.RestoreNull"));
            }

            /* Inform the LPARConfig that it was created via a restore.
             */
                getLparConfig().setRestoredConfig(true);
                systems_.setCopyPasteTower(copyPasteTower);
            // Now it is ok to tell the recorder what the name of the open config is.
           if (recorder != null)
                recorder.setRestoreConfig( systems_, getLparConfig(), saveFileName );

        } catch ( ConfigException ce) {
            lastOpenMessages_.add(ce);
            return false;
        }

        int numSystems = systems_.size();
        for (int i = 0; i < numSystems; i++)
        {
            ConfigException messages = new ConfigException(ConfigException.INFORMATION, "");
            ConfigException oldmessages = new ConfigException(ConfigException.INFORMATION, "");

            // Switching the current system makes every getLparConfig() call below refer to system
            // i. The current system is reset to 0 after the loop.
            systems_.setCurrentSystem(i);
            String systemTowerName = getLparConfig().getSystemTowerName();
            // if the current system is a S/N or later system, modify any
            // partitions that are not good (as in an old plan file)
            if (getLparConfig().getProperties().isSquadronsOrLaterSystem(systemTowerName))
            {
                // if the S/N or later system doesn't have any VirtualSlotGroup
                // objects, we must have imported an old plan file.
                if (getLparConfig().getPartition(0).getVirtualSlotGroup() == null)
                {
                    try
                    {
                        boolean defaultSCSIDevices = updateVirtualSlotObjects();
                        ConfigException ce = new ConfigException(ConfigException.WARNING,
                                "Old plan file imported. Virtual slot mappings have been defaulted for one or more partitions on system "
                                + systemTowerName + ".");
                        messages = new ConfigException(messages, ce);

                        // add a warning message that the number of virtual SCSI
                        // slots was changed (if necessary)
                        if (defaultSCSIDevices)
                        {
                            ce = new ConfigException(ConfigException.WARNING,
                                    "Old plan file imported. Number of virtual SCSI slots "
                                            + "have been changed for one or more partitions on system " + systemTowerName
                                            + ".");
                            messages = new ConfigException(messages, ce);
                        }
                    }
                    catch (ConfigException ce)
                    {
                        messages = new ConfigException(messages, ce);
                    }
                }
                for (int j = 0; j < getLparConfig().getNumPartitions(); j++)
                {
                    Partition partition = getLparConfig().getPartition(j);
                    String partitionName = partition.getDescription();
                    // if desired memory <= 0, this is not a S/N partition
                    if (partition.getDesiredMemory() <= 0)
                    {
                        partition.setDesiredMemory(partition.getMemory());
                        ConfigException ce = new ConfigException(
                                20,
                                "Old plan file imported. Desired physical memory has been "
                                        + "defaulted for partition " + partitionName + " on system " + systemTowerName
                                        + ".");
                        messages = new ConfigException(messages, ce);
                    }
                    // if desired processors <= 0, this is not a S/N
                    // partition
                    if (partition.getDesiredProcessors() <= 0)
                    {
                        partition.setDesiredProcessors(partition.getProcessors());
                        ConfigException ce = new ConfigException(
                                20,
                                "Old plan file imported. Desired physical processors have been "
                                        + "defaulted for partition " + partitionName + " on system " + systemTowerName
                                        + ".");
                        messages = new ConfigException(messages, ce);
                    }
                    // if maximum processors <= 0, this is not a S/N
                    // partition
                    if (partition.getMaxProcessors() <= 0)
                    {
                        partition.setMaxProcessors(partition.getDesiredProcessors());
                        ConfigException ce = new ConfigException(
                                20,
                                "Old plan file imported. Maximum physical "
                                        + "processors have been defaulted for partition " + partitionName
                                        + " on system " + systemTowerName + ".");
                        messages = new ConfigException(messages, ce);
                    }
                    // if minimum virtual processors <= 0, this is not a S/N
                    // partition
                    if (partition.getMinimumVirtualProcessors() <= 0)
                    {
                        // if processor pool type = 0, set min, desired and max
                        // virtual processors to min, desired and max processors
                        // respectively.
                        // otherwise, set min virtual processors to the ceiling
                        // of the processors and derive desired and max from
                        // the desired processors.
                        if (partition.getProcessorPoolType() == Partition.DEDICATED)
                        {
                            partition.setMinimumVirtualProcessors((int) partition.getProcessors());
                            partition.setDesiredVirtualProcessors((int) partition.getDesiredProcessors());
                            partition.setMaximumVirtualProcessors((int) partition.getMaxProcessors());
                        }
                        else
                        {
                            // compute the value to use for minimum virtual
                            // processors (at least 1)
                            int minimumVirtualProcessors = (int) (partition.getProcessors() + 0.99f);
                            if (minimumVirtualProcessors == 0)
                            {
                                minimumVirtualProcessors = 1;
                            }

                            // compute the value to use for desired virtual
                            // processors (at least 1)
                            int desiredVirtualProcessors = (partition.getDesiredProcessors() > 1) ? (int) partition
                                    .getDesiredProcessors() : 1;
                            // if needed, raise desired virtual processors to
                            // the uncapped max
                            if (desiredVirtualProcessors < partition.getM_uncappedMax())
                            {
                                desiredVirtualProcessors = partition.getM_uncappedMax();
                            }
                            // if needed, raise desired virtual processors to min
                            // virtual processors
                            if (desiredVirtualProcessors < minimumVirtualProcessors)
                            {
                                desiredVirtualProcessors = minimumVirtualProcessors;
                            }

                            // maximum virtual processors equal the desired ones
                            int maximumVirtualProcessors = desiredVirtualProcessors;

                            partition.setMinimumVirtualProcessors(minimumVirtualProcessors);
                            partition.setDesiredVirtualProcessors(desiredVirtualProcessors);
                            partition.setMaximumVirtualProcessors(maximumVirtualProcessors);
                        }
                        ConfigException ce = new ConfigException(
                                20,
                                "Old plan file imported. Virtual processor settings have been "
                                        + "defaulted for partition " + partitionName + " on system " + systemTowerName
                                        + ".");
                        messages = new ConfigException(messages, ce);
                    }
                    // The weight is defaulted only when uncapped type is 0, processor pool type is
                    // 1 and the stored weight is not positive.
                    if (partition.getM_uncappedType() == Partition.UNCAPPED
                            && partition.getProcessorPoolType() == Partition.SHARED
                            && partition.getM_uncappedWeight() <= 0)
                    {
                        partition.setM_uncappedWeight(128);
                        ConfigException ce = new ConfigException(
                                20,
                                "Old plan file imported. Uncapped weight has been defaulted "
                                        + "for partition " + partitionName + " on system " + systemTowerName + ".");
                        messages = new ConfigException(messages, ce);
                    }
                    // if partition's OS version is AIX 5.2, ensure that the
                    // Partition object has no virtual client or server SCSI
                    // devices. we can test by ensuring the Partition object's
                    // virtual client and server SCSI device counts are 0.
                    if (partition.getVersion().equals("AIX_52"))
                    {
                        try
                        {
                            boolean foundSCSIDevices = false;
                            VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
                            VirtualDisk[] virtualDisks = virtualSlotGroup == null ? null : virtualSlotGroup
                                    .getClientDisk();
                            if (virtualDisks != null && virtualDisks.length > 0)
                            {
                                foundSCSIDevices = true;
                                for (int k = 0; k < virtualDisks.length; k++)
                                {
                                    getLparConfig().removeVirtualDevice(j,
                                            virtualDisks[k].getVirtualSlotID());
                                }
                            }
                            virtualDisks = virtualSlotGroup == null ? null : virtualSlotGroup
                                    .getServerDisk();
                            if (virtualDisks != null && virtualDisks.length > 0)
                            {
                                foundSCSIDevices = true;
                                for (int k = 0; k < virtualDisks.length; k++)
                                {
                                    getLparConfig().removeVirtualDevice(j,
                                            virtualDisks[k].getVirtualSlotID());
                                }
                            }
                            if (partition.getVirtualClientSCSIDevices() > 0
                                    || partition.getVirtualServerSCSIDevices() > 0)
                            {
                                foundSCSIDevices = true;
                            }
                            // set the virtual SCSI device counts to 0 just in
                            // case the above logic and reality don't match
                            partition.setVirtualClientSCSIDevices(0);
                            partition.setVirtualServerSCSIDevices(0);
                            partition.setVirtualClientFibreDevices(0);
                            partition.setVirtualServerFibreDevices(0);
                            // if we found any SCSI devices, add a warning
                            // message explaining the change
                            if (foundSCSIDevices)
                            {
                                ConfigException e = new ConfigException(
                                        20,
                                        "Old plan file imported. Virtual SCSI slots have been removed for partition "
                                                + partitionName + " on system " + systemTowerName + ".");
                                messages = new ConfigException(messages, e);
                            }
                        }
                        catch (ConfigException ce)
                        {
                            messages = new ConfigException(messages, ce);
                        }
                    }
                }
            }
            Tower AIXPartitionTower = getLparConfig().getTower(0);
            for (int j = 0; j < getLparConfig().getNumPartitions(); j++)
            {
                Partition partition = getLparConfig().getPartition(j);
                String partitionName = partition.getDescription();
                int oldBatchCPW = partition.getBatchCPW();
                int oldInteractiveCPW = partition.getInteractiveCPW();

                // CPW is recalculated against tower 0 for every partition, and the old values are
                // kept only to detect and report a change.
                PartitionPanelValidation.updatePartitionCPW(partition, AIXPartitionTower);
                if (partition.getBatchCPW() != oldBatchCPW)
                {
                    ConfigException ce = new ConfigException(ConfigException.WARNING,
                            "Old plan file imported. Batch CPW has been updated for partition "
                                    + partitionName + " on system " + systemTowerName + ".");
                    messages = new ConfigException(messages, ce);
                }
                if (partition.isiSeries())
                {
                    // The Interactive CPW of an i partition must not be
                    // higher than its batch CPW.
                    int newInteractiveCPW = oldInteractiveCPW;
                    // The interactive CPW is clamped to the batch CPW that was just recalculated,
                    // never raised.
                    if (oldInteractiveCPW > partition.getBatchCPW())
                    {
                        newInteractiveCPW = partition.getBatchCPW();
                        ConfigException ce = new ConfigException(
                                20,
                                "Old plan file imported. Interactive CPW has been updated for partition "
                                        + partitionName + " on system " + systemTowerName + ".");
                        messages = new ConfigException(messages, ce);
                    }
                    partition.setInteractiveCPW(newInteractiveCPW);

                    int maxInteractiveCPW = AIXPartitionTower.getInteractiveCPW();
                    float newInteractivePercent = 0;
                    if (partition.getInteractiveCPWPercent() != 0)
                    {
                        // The percent is not truncated: 150 of a 1000 interactive CPW gives 15 +
                        // .99 = 15.99. It is only recomputed when the stored percent is nonzero,
                        // so a partition at 0 stays at 0.
                        newInteractivePercent = ((float) newInteractiveCPW / maxInteractiveCPW) * 100 + .99f;
                    }

                    // this is bad config. trap this case and force percent to
                    // be 0
                    if (maxInteractiveCPW <= 0) newInteractivePercent = 0;
                    if (newInteractivePercent > 100) newInteractivePercent = 100;
                    partition.setInteractiveCPWPercent(newInteractivePercent);

                }
            }

            // Collect any user messages that were generated internally up to
            // this point and combine them with the other messages.
            ConfigException[] userMsgs = getLparConfig().getUserMessages();
            if (userMsgs != null)
            {
                for (int k = 0; k < userMsgs.length; k++)
                    messages = new ConfigException(messages, userMsgs[k]);

                // Remove them from the Config to prevent duplication
                getLparConfig().clearUserMessages();
            }
            try
            {
                getLparConfig().validatePartitions();
                if (this.ENABLE_SPLASH_SCREEN)
                {
                    displayConfigValidated();
                }
                else
                {
                    // With the splash screen disabled, a successful validation adds a null entry
                    // before this system's messages. Readers of lastOpenMessages_ must therefore
                    // allow null entries and more than one entry per system.
                    lastOpenMessages_.add(null);
                }
            }
            catch (ConfigException e)
            {
                messages = new ConfigException(messages, e);
            }
            // The empty message is put in front, so the stored entry is always a chain even when
            // nothing was reported.
            messages = new ConfigException(oldmessages, messages);
            lastOpenMessages_.add(messages);

        }
        systems_.setCurrentSystem(0);
        return true;
  }

    public static String getConfigurationStatusText( int status )
    {
	// Only 2, 4 and 8 have texts, and every other status gives "Unknown".
	String returnValue = "Unknown";  // if we don't have one of our cases, we don't know -- this value will be returned

	switch(status)
	{
		case 2:
			returnValue = "Valid";
			break;
		case 4:
			returnValue = "Valid - warning";
			break;
		case 8:
			returnValue = "Error";
			break;
		}
	return returnValue;
   } // end getConfigurationStatusText

    /**
     * Brings the virtual slot objects of each partition of a S/N system in line
     * with the partition's device counts: ensures at least two virtual serial
     * devices (slots 0 and 1), and adds or removes virtual serial, client SCSI,
     * server SCSI and Ethernet objects to match the partition's counts.
     * 
     * A virtual client partition loses its client SCSI devices if there is no
     * non-virtual client partition, and always loses its server SCSI devices.
     * A non-virtual client partition loses its client SCSI devices.
     * 
     * @return true iff SCSI device counts were changed by these rules.
     */
    private boolean updateVirtualSlotObjects() throws ConfigException {
        boolean clientDisksChanged = false;
        LPARConfig lparConfig = getLparConfig();
        // Only a S/N or later system is changed. Any other system returns
        // false with nothing touched.
        if (!lparConfig.getProperties().isSquadronsOrLaterSystem(lparConfig.getSystemTowerName()))// this is not a S/N or later system
            return false;
        int numPartitions = lparConfig.getNumPartitions();
        VirtualSlotGroup virtualSlotGroup;
        Partition partition;
        int addDelta;
        VirtualDisk clientDisk;
        VirtualEthernet ethernet;
        // find whether there is any non-virtual client partition
        boolean hasNonVirtualClient = false;
        // The scan stops at the first partition that is not a virtual client.
        for (int i = 0; !hasNonVirtualClient && i < numPartitions; i++)
            if (!lparConfig.getPartition(i).isVirtualClient())
                hasNonVirtualClient = true;
        for (int i = 0; i < numPartitions; i++) {
            partition = lparConfig.getPartition(i);
            virtualSlotGroup = partition.getVirtualSlotGroup();
            // if necessary, create a new VirtualSlotGroup for this S/N or later
            // partition
            if (virtualSlotGroup == null) {
                try {
                    virtualSlotGroup = (VirtualSlotGroup) DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SLOT_GROUP);
                } catch (Exception ee) {
                    throw new ConfigException(ee.getMessage());
                }
            }
            // ensure the partition has at least two virtual serial devices
            if (partition.getVirtualSerialDevices() < 2) {
                // We had 1 or 0 serial adapters. Adjust the partition's virtual
                // slot devices count to reflect the additional serial adapters.
                int prevVirtualSerialDevices = partition.getVirtualSerialDevices();
                int prevVirtualSlotDevices = partition.getVirtualSlotDevices();
                partition.setVirtualSerialDevices(2);
                partition.setVirtualSlotDevices(prevVirtualSlotDevices + 2
                        - prevVirtualSerialDevices);
            }
            if (partition.isVirtualClient()) {
                // if there are no non-virtual client partitions,
                if (!hasNonVirtualClient) {
                    // ensure there are no virtual client SCSI devices
                    partition.setVirtualClientSCSIDevices(0);
                    // remove all virtual client disk objects
                    VirtualDisk[] vdisk = virtualSlotGroup.getClientDisk();
                    for (int j = 0; j < vdisk.length; j++)
                        lparConfig.removeVirtualDevice(i, vdisk[j].getVirtualSlotID());
                    clientDisksChanged = true;
                }
                // ensure there are no server SCSI devices
                if (partition.getVirtualServerSCSIDevices() > 0) {
                    // remove all virtual server disk objects
                    partition.setVirtualServerSCSIDevices(0);
                    VirtualDisk[] vdisk = virtualSlotGroup.getServerDisk();
                    for (int j = 0; j < vdisk.length; j++)
                        lparConfig.removeVirtualDevice(i, vdisk[j].getVirtualSlotID());
                    clientDisksChanged = true;
                }
            } else // not a virtual client partition
            {
                // ensure there are no virtual client SCSI devices
                if (!partition.isVirtualClient() && partition.getVirtualClientSCSIDevices() > 0) {
                    // remove all virtual client disk objects
                    partition.setVirtualClientSCSIDevices(0);
                    VirtualDisk[] vdisk = virtualSlotGroup.getClientDisk();
                    for (int j = 0; j < vdisk.length; j++)
                        lparConfig.removeVirtualDevice(i, vdisk[j].getVirtualSlotID());
                    clientDisksChanged = true;
                }
            }
            // if necessary, add virtual serial device
            int count = partition.getVirtualSerialDevices()
                    - virtualSlotGroup.getNumberSerial();
            // Missing serial devices first fill fixed slots 0 and 1 with type 1 devices. Any
            // further ones are type 0 devices placed in slots the config chooses.
            if (count > 0 && virtualSlotGroup.getDevice(0) == null) {
                VirtualSerial vs = null;
                try {
                    vs = (VirtualSerial) DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SERIAL);
                } catch (Exception ee) {
                    throw new ConfigException(ee.getMessage());
                }
                vs.setType(1);
                lparConfig.addVirtualDevice(i, vs, 0);
                --count;
            }
            if (count > 0 && virtualSlotGroup.getDevice(1) == null) {
                VirtualSerial vs = null;
                try {
                    vs = (VirtualSerial) DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SERIAL);
                } catch (Exception ee) {
                    throw new ConfigException(ee.getMessage());
                }
                vs.setType(1);
                lparConfig.addVirtualDevice(i, vs, 1);
                --count;
            }
            for (; count > 0; count--) {
                VirtualSerial vs = null;
                try {
                    vs = (VirtualSerial) DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SERIAL);
                } catch (Exception ee) {
                    throw new ConfigException(ee.getMessage());
                }
                vs.setType(0);
                lparConfig.addVirtualDevice(i, vs);
            }
            // if necessary, remove virtual serial devices
            if (count < 0) {
                VirtualSerial[] virtualSerials = virtualSlotGroup.getClientSerial();
                int m = virtualSerials.length - 1;
                for (; m >= 0 && count < 0; ++count, --m)
                    lparConfig.removeVirtualDevice(i, virtualSerials[m].getVirtualSlotID());
            }
            // add or remove client SCSI slots
            VirtualDisk[] virtualDisks = virtualSlotGroup.getClientDisk();
            addDelta = partition.getVirtualClientSCSIDevices() - virtualDisks.length;
            for (int j = 0; j < addDelta; j++) {
                clientDisk = null;
                try {
                    clientDisk = (VirtualDisk) DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_DISK);
                } catch (Exception ee) {
                    throw new ConfigException(ee.getMessage());
                }
                clientDisk.setSCSItype(false);
                lparConfig.addVirtualDevice(i, clientDisk);
            }
            if (addDelta < 0) {
                int m = virtualDisks.length - 1;
                for (; m >= 0 && addDelta < 0; ++addDelta, --m)
                    lparConfig.removeVirtualDevice(i, virtualDisks[m].getVirtualSlotID());
            }
            // add or remove server SCSI slots
            virtualDisks = virtualSlotGroup.getServerDisk();
            addDelta = partition.getVirtualServerSCSIDevices() - virtualDisks.length;
            for (int j = 0; j < addDelta; j++) {
                clientDisk = null;
                try {
                    clientDisk = (VirtualDisk) DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_DISK);
                } catch (Exception ee) {
                    throw new ConfigException(ee.getMessage());
                }
                clientDisk.setSCSItype(true);
                lparConfig.addVirtualDevice(i, clientDisk);
            }
            if (addDelta < 0) {
                int m = virtualDisks.length - 1;
                for (; m >= 0 && addDelta < 0; ++addDelta, --m)
                    lparConfig.removeVirtualDevice(i, virtualDisks[m].getVirtualSlotID());
            }
            // add or remove virtual Ethernet slots
            addDelta = partition.getVirtualEthernetDevices()
                    - virtualSlotGroup.getNumberEthernet();
            for (int j = 0; j < addDelta; j++) {
                ethernet = null;
                try {
                    ethernet = (VirtualEthernet) DataModelFactory.getInstance()
                            .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_ETHERNET);
                } catch (Exception ee) {
                    throw new ConfigException(ee.getMessage());
                }
                // New Ethernet adapters are all put on virtual LAN ID 1.
                ethernet.setVirtual_LANID(1);
                lparConfig.addVirtualDevice(i, ethernet);
            }
            if (addDelta < 0) {
                VirtualEthernet[] ethernets = virtualSlotGroup.getEthernet();
                int m = ethernets.length - 1;
                for (; m >= 0 && addDelta < 0; ++addDelta, --m)
                    lparConfig.removeVirtualDevice(i, ethernets[m].getVirtualSlotID());
            }
        }
        return clientDisksChanged;
    }

    //implementation of incremental properties InfoProvider interface; used for doing interactive selections
    //when reading properties
  @Override
  public String determinePartitionIOA(String[] select, String part, String type )
      {
        String selectedPartition = null;

        return selectedPartition;
    }
  public Object externalDiskIOASelection(int numDisksToAdd, Tower tower) throws ConfigException
  {
      return null;
  }
    public void setTitle(String name ) {
        int forceChangeDate = LPARConfigProperties.getProperties().getForwardSetDate();
        if(forceChangeDate > 0)
        {
            name = name + "    -fdate"+Integer.toString(forceChangeDate);
        }
    }

    public Recorder getRecorder()
{
	return recorder;
}
    public LVTSystemList getLVTSystemList()
    {
            return systems_;
    }
  @Override
  public String selectPartition(String[] partitions)
  {
    return null;
  }

  @Override
  public ControllingIOA determineControllingIOA(Tower tower, ControllingIOA[] controllingIOAs, String location)
  throws ConfigException
  {

    // With the splash screen disabled and a location given, an IOA whose toString equals the
    // location is returned at once. A location naming neither "5741" nor "5742" is rejected.
    if (!ENABLE_SPLASH_SCREEN && location != null) {
      for (int i = 0; i < controllingIOAs.length; i++) {
        if (location.equals(controllingIOAs[i].toString())) {
          return controllingIOAs[i];
        }
      }
      if (!(location.contains("5741") || location.contains("5742"))) {
        throw new ConfigException("The IOA " + location + " in unit " + tower.getUserDefinedName() + " is not allowed to control disk in the specified location.");
      }
    }

    ControllingIOA controlIOA = null;
    // A single candidate is always chosen. With several candidates the result is null, unless the
    // location rules out the default and an error is thrown.
    if (controllingIOAs.length == 1)
    {
      controlIOA = controllingIOAs[0];
    }
    else if (location != null && !(location.contains("5741") || location.contains("5742")))
    {
      throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddDiskController"));
    }

    return controlIOA;
  }

  @Override
  public ControllingIOA determineControllingIOA(Tower tower, ControllingIOA[] controllingIOAs)
  throws ConfigException
  {
    return null;
  }

  @Override
  public int getNumDisksToAdd(int[] allowedValues)
  {
    return 1;
  }

  @Override
  public DriveAssignment getDriveAssignment(ControllingIOA controllerIOA, Tower tower,
      String driveLocation, int numDisks)
  {
    return null;
  }

}

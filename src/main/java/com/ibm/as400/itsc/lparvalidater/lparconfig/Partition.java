package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A partition's OS level, processor, memory and CPW settings, devices and virtual adapters. It is
 * saved and loaded as a map of text attributes, and hardware references are resolved lazily
 * against the containing config.
 */
public class Partition extends LPARConfigObject implements Serializable{

	/**
	 * The copyright msg
	 */
	public final static String COPYRIGHT="(C)Copyright Example Corp. 2003";

	private static final long serialVersionUID = 1L;

	/**
	 * Compares two OS levels. Returns 0 if either level is switchable or both are
	 * the same release, -1 if osLevel1 is the later release and 1 if osLevel0 is
	 * the later release.
	 * @param osLevel0 Operation System Level 0
	 * @param osLevel1 Operation System Level 1
	 * @return An int.
	 */
	public static int compareOSLevels(String osLevel0, String osLevel1) {
	  // 0 is returned when either level is switchable and when both strings yield the same digit
	  // number, so equal levels pass both the "OrLater" and the "OrEarlier" checks.
	  int ret = 0;
    // don't use if switchable OS
		if(Partition.isSwitchableOS(osLevel0)) return ret;		
		if(Partition.isSwitchableOS(osLevel1)) return ret;		
		// releaseLaterThan(osLevel0, osLevel1) is true when osLevel1 has the larger number, so -1
		// means osLevel1 is the later release and 1 means osLevel0 is. Callers such as
		// isV5R4OrLater rely on compareOSLevels(version, X) >= 0 meaning "version is X or later".
		if(Partition.releaseLaterThan(osLevel0, osLevel1) == true) ret = -1 ;
		else if(Partition.releaseLaterThan(osLevel1, osLevel0) == true) ret = 1;
	  return ret;
	}
	
	/**
	 * Expects a non-null name. These three strings are the switchable pseudo-levels, and
	 * compareOSLevels treats them as equal to any other level.
	 */
	private static boolean isSwitchableOS(String osName) {
		if(osName.equals("OS400-Switchable")) return true;
		else if(osName.equals("AIX-Switchable")) return true;
		else if(osName.equals("OS400-IASP-Switchable-IASP")) return true;
		else return false;
	}
	
	// true if os1 is a later release than os0
	private static boolean releaseLaterThan(String os0, String os1) {
		int os0Value = turnToNumber(os0);
		int os1Value = turnToNumber(os1);
		if(os1Value > os0Value) return true;
		else return false;
	}

	// Builds a number from all digits in the given level string
	private static int turnToNumber(String os) {
		// Joins every digit in the string and reads them as one decimal number, for example
		// "V5R4M5" gives 545 and "AIX_53" gives 53. Numbers are comparable only within one naming
		// form. A string with no digits gives 0, and one with more than nine or ten digits
		// overflows int and throws NumberFormatException.
		int temp = 0;
		StringBuffer numString = new StringBuffer(3);
		int osLen = os.length();
		for(int i=0; i < osLen; i++) {
			char c = os.charAt(i);
			if(Character.isDigit(c)) {
				numString.append(c);
			}
		}
		if(numString.length() > 0) temp = Integer.parseInt(numString.toString());
		return temp;
	}
	/**
	 * Returns the partition id, taken from the partition name.
	 * 
	 * @return int - the partition id
	 */
	public int getPartitionID()
	{
		// The name must be a decimal integer, otherwise NumberFormatException is thrown.
		return new Integer(this.getName()).intValue();
	}		
	/**
	 * Does nothing; the partition id is taken from the partition name.
	 * @param iVal the partition id
	 */
	public void setPartitionID(int iVal)
	{
		// Intentionally ignored, because the id always comes from the name.
		return;
	}

	public Partition() 
	{
		super();
		initValidaters();
	}
	/**
	 * Copy Constructor
	 * @param p
	 */
	public Partition(Partition p) {
		// The delegated constructor runs initValidaters. The containing config, install source and
		// target, tower/slot strings, profile name, data protection, availability priority, and
		// the HEA and VIO provisioning lists are not carried over.
		this(p.getName(), p.getDescription());
		this.m_feature = p.getFeatureCode();
		this.m_osVersion = p.getVersion();
		this.m_LinuxDistro = p.getLinuxDistro();
		this.m_processorPoolType = p.getProcessorPoolType();
		this.m_sharedProcessorPoolID = p.getSharedProcessorPoolID();
		this.m_numberOfProcessors = p.getProcessors();
		this.m_desiredProcessors = p.getDesiredProcessors();
		this.maxProcessors = p.getMaxProcessors();
		this.m_batchCPW = p.getBatchCPW();
		this.minMemory = p.getMemory();
		this.m_interactiveCPWPercent = p.getInteractiveCPWPercent();
		this.m_interactiveCPW = p.getInteractiveCPW();
		// The getters may first resolve the source partition's devices against its own config. The
		// resulting device and console objects are then shared by reference with the source.
		this.setLoadSource(p.getLoadSource());
		this.setAlternateRestartDevice(p.getAlternateRestartDevice());
		this.setPrimaryConsole(p.getPrimaryConsole());
		this.setAlternateConsole(p.getAlternateConsole());
		this.setAutoInstallFile(p.getAutoInstallFile());
		
		// Takes the specify text held by the source's console objects, which may differ from the
		// source's own specify fields.
		primaryConsoleSpecify = p.getPrimaryConsoleSpecify();
		alternateConsoleSpecify = p.getAlternateConsoleSpecify();
		this.m_bIsPrimary = p.isPrimary();
		this.m_uncappedMax = p.getM_uncappedMax();
		this.m_uncappedWeight = p.getM_uncappedWeight();
		this.m_uncappedType = p.getM_uncappedType();
		this.m_shareDedicatedProcs_inactive = p.getM_shareDedicatedProcs_inactive();
		this.m_shareDedicatedProcs_idle = p.getM_shareDedicatedProcs_idle();
		
		this.maxMemory = p.getMaxMemory();
		this.desMemory = p.getDesiredMemory();
		
		this.virtualEthernetDevices = p.getVirtualEthernetDevices();
		this.virtualClientSCSIDevices = p.getVirtualClientSCSIDevices();
		this.virtualServerSCSIDevices = p.getVirtualServerSCSIDevices();
		this.virtualClientFibreDevices = p.getVirtualClientFibreDevices();
		this.virtualServerFibreDevices = p.getVirtualServerFibreDevices();
		this.virtualSlotDevices = p.getVirtualSlotDevices();
		this.virtualSerialDevices = p.getVirtualSerialDevices();
		
		this.minVirtualProcs_ = p.getMinimumVirtualProcessors();
		this.desVirtualProcs_ = p.getDesiredVirtualProcessors();
		this.maxVirtualProcs_ = p.getMaximumVirtualProcessors();
		// The slot group comes from the factory and is filled from the source's group, so the two
		// partitions do not share one group object. If this fails, the stack trace is printed and
		// the copy has no slot group.
		if(p.virtualSlotGroup != null) {
			VirtualSlotGroup vsg;
			try {
				vsg = (VirtualSlotGroup) DataModelFactory.getInstance().getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SLOT_GROUP);
				vsg.initVirtualSlotGroup(p.virtualSlotGroup);
				this.virtualSlotGroup = vsg;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * OS releases.
	 */
	public static final String V4R5M0 = "V4R5M0";
	public static final String V5R1M0 = "V5R1M0";
	public static final String V5R2M0 = "V5R2M0";
	public static final String V5R3M0 = "V5R3M0";
	public static final String V5R3M5 = "V5R3M5";
	public static final String V5R4M0 = "V5R4M0";
	public static final String V5R4M5 = "V5R4M5";
	public static final String V6R1M0 = "V6R1M0";
	public static final String V6R1M1 = "V6R1M1";
	public static final String V7R1M0="V7R1M0";
	public static final String LINUX = "LINUX";
	public static final String AIX_52 = "AIX_52";
	public static final String AIX_53 = "AIX_53";
	public static final String AIX_61 = "AIX_61";
	public static final String AIX_71 = "AIX_71";
	public static final String AIX_VIRTUAL_CLIENT = "AIX_Virtual_Client";
	
	/**
	 * Feature codes for partitions
	 */
	public static final String FEATURE_BASE = "0140";
	public static final String FEATURE_LINUX = "0142";
	
	/* Elements used to describe an Unassigned Partition. */
	public final static int NO_VALUE = -99;  // for memory, procs, and CPW
	public final static int SwOS400   = -1;   // switchable OS400 partition
	public final static int SwIASP    = -2;   // switchable OS400 IASP partition
	public final static int SwAIX     = -3;   // switchable AIX partition
	
	public final static int UNASSIGNED_PARTITION =-4;
	public final static int PART_HAS_NO_PARTITION_ASSOCIATION =-98;
	public static final int USE_PRIMARY_PARTITION = -109;
	public static final int FLEXIBLE = -5;
	/* Processor pool types. */
	public static final int DEDICATED = 0;
	public static final int SHARED = 1;

	
	/**
	 * Null until setSystem is called. Lookups through getContainingConfig, such as resolving
	 * devices and scanning parts, require it.
	 */
	private LPARConfig system = null;
	/*   Identifiers used to specify a partitions feature and operating system. */
	private String m_feature = Partition.FEATURE_BASE;  // The System feature being used.
	private String m_osVersion = "";   // Operation System Version
	private String m_LinuxDistro = null;  // Linux Distro
	
	/* Elements that specify the amount of Hardware resources given to a partition. */
	// The processor pool type (dedicated or shared)
	private int m_processorPoolType = 0;
	// The shared processor pool, if the processor pool type is shared
	private int m_sharedProcessorPoolID = -1;
	private float m_numberOfProcessors = 0;
	private float m_desiredProcessors = 0;
	private int m_batchCPW = 0;
	private float m_interactiveCPWPercent = 0;  // The percentage assigned to the partition
	private int m_interactiveCPW = 0;
	
	// The location of the partitions load source device.
	// tower and slot stored for reading/saving config files
	private String loadSourceTower = null;
	private String loadSourceSlot = null; 
	
	private LoadSource loadSource = null;
	//  The location of the partitions alternate restart device.
	private String altRestartDevTower = null;
	private String altRestartDevSlot = null;
	private AlternateRestartDevice alternateRestartDevice = null;
	/* The partitions console(s). */
	private Console primaryConsole = null;
	private Console alternateConsole = null;
	// dataProtection setting when partition is to be used for i5			
	String dataProtectionSpecify = null;
	// specify source used when a console other than an IOA is used
	private String primaryConsoleSpecify = null;  
	/*  Store the console information temporarily during loading lpar config */
	private String primaryConsoleTower = null;
	private String primaryConsoleSlot = null;
	private String alternateConsoleSpecify = null;  // specify for setting alt console
	private String alternateConsoleTower = null;
	private String alternateConsoleSlot = null;

	private InstallSource installSource_m = null; 
    private InstallTarget installTarget_m = null; 
	
    // for i5, to save AutoInstallFile info to config files
    private String autoInstallFile = null;
	/* To check if this partition is the primary partition. */
	private boolean m_bIsPrimary = false;
	
	protected ValidaterSet partitionValidaters = new ValidaterSet();  

	private int maxMemory = 0;
	private int desMemory = 0;
	private int minMemory = 0;
	
	private int virtualSlotDevices = 0;
	private int virtualClientSCSIDevices = 0;
	private int virtualServerSCSIDevices = 0;
	private int virtualServerFibreDevices = 0;
	private int virtualClientFibreDevices = 0;
	private int virtualEthernetDevices = 0;
	private int virtualSerialDevices = 0;
	
    private float maxProcessors = 0;
	
	private int minVirtualProcs_ = 0;
	private int desVirtualProcs_ = 0;
	private int maxVirtualProcs_ = 0;
	/*
	 * this virtualSlotGroup is used to store VirtualDisk, 
	 * VirtualEther, VirtualFibre, and VirtualSerial....
	 */
	private VirtualSlotGroup virtualSlotGroup = null;
	
	private int m_uncappedMax = 0;
	private int m_uncappedWeight = 0;
	public static final int UNCAPPED = 0;
	public static final int CAPPED = 1;
	private int m_uncappedType = CAPPED;
	public static final int KEEPPROCS = 0;
	public static final int SHAREPROCS = 1;
	private int m_shareDedicatedProcs_inactive = SHAREPROCS;
	private int m_shareDedicatedProcs_idle = KEEPPROCS;

	
	public static final int DELETED_PARTITION = -999;
	public static final int NEED_PARTITION_SELECTION = -998;
		
	LPARConfigProperties prop = null;

    /* Support for VIO EtherChannel, SAN Volume, Shared Ethernet Adapter, and StoragePool Structures */
    private List<EtherChannel> etherChannelList_m = new Vector<>();
    private List<SANVolume> sanVolumeList_m = new Vector<>();
    private List<SharedEthernetAdapter> sharedEthernetAdapterList_m = new Vector<>();    
    private List<StoragePool> storagePoolList_m = new Vector<>();  
    private StoragePool defaultStoragePool_m = null;

    /* Support for HEA Options */
	private List<HEALogicalPort> heaLogicalPorts_m = new Vector<>();
    
	private int availabilityPriority = 0;
    private String  profileName_   = null;     // Partition Profile Name 
    
    public Partition(String pname, String desc) 
	{
		super(pname, desc);
		initValidaters();
	}	

	
	/**
	 * Method to add validaters to the containing Config Object.
	 * @param newValidater the validater to add
	 */
	public void addPartitionValidater(Validater newValidater)
	{
		// The set is recreated if a subclass cleared it.
		if (this.partitionValidaters == null)
			this.partitionValidaters = new ValidaterSet();
		this.partitionValidaters.addValidater(newValidater);		
	}
	/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject#getAttributes()
	 */
	@Override
	public LPARConfigObjectAttributes getAttributes()
	{
		// Everything is written as text for setAttributes to read back. A null Linux distro or
		// install file is written as the text "null", and setAttributes stores that text as it is.
		LPARConfigObjectAttributes roa = super.getAttributes();

		/* Normal Attributes. */
		roa.put("m_osVersion", String.valueOf(this.m_osVersion ));
		roa.put("m_LinuxDistro", String.valueOf(this.m_LinuxDistro ));
		roa.put("autoInstallFile",String.valueOf(this.autoInstallFile));
		
		roa.put("m_processorPoolType", String.valueOf(this.m_processorPoolType ));
		roa.put("m_sharedProcessorPoolID", String.valueOf((this.m_sharedProcessorPoolID) ));
		roa.put("m_numberOfProcessors", String.valueOf(this.m_numberOfProcessors ));
		roa.put("m_desiredProcessors", String.valueOf(this.m_desiredProcessors ));
		roa.put("maxProcessors", String.valueOf(this.maxProcessors ));

		roa.put("m_batchCPW", String.valueOf(this.m_batchCPW ));
		// The minimum memory is written under the key "m_memory". setAttributes reads the same key
		// into minMemory.
		roa.put("m_memory", String.valueOf(this.minMemory ));
		
		roa.put("m_interactiveCPWPercent", String.valueOf(this.m_interactiveCPWPercent ));
		roa.put("m_interactiveCPW", String.valueOf(this.m_interactiveCPW ));

    // Missing devices are written as the text "null". Otherwise the tower is written by its
    // description and the slot by its name, the pair that getContainingConfig().getPart is later
    // given.
    if(this.getLoadSource()==null||this.getLoadSource().getPart()==null)
		{
		    roa.put("loadSourceTower", "null");
		    roa.put("loadSourceSlot", "null");
		}
		else
		{
			roa.put("loadSourceTower", this.getLoadSource().getPart().getContainingTower().getDescription());
			roa.put("loadSourceSlot", this.getLoadSource().getPart().getContainingSlot().getName());
		}
		
		if (this.getAlternateRestartDevice() == null || 
				this.getAlternateRestartDevice().getPart() == null)	
		{
						roa.put("altRestartDeviceTower", "null");
						roa.put("altRestartDeviceSlot", "null");
		}
		else
		{
			roa.put("altRestartDeviceTower", this.getAlternateRestartDevice().getPart().getContainingTower().getDescription());
			roa.put("altRestartDeviceSlot", this.getAlternateRestartDevice().getPart().getContainingSlot().getName());
		}		
		if (this.getPrimaryConsole() == null ||
				this.getPrimaryConsole().getIOA() == null)
		{
				roa.put("primaryConsoleTower", "null");        	
						roa.put("primaryConsoleSlot", "null");
		}
		else
		{
				roa.put("primaryConsoleTower", this.getPrimaryConsole().getIOA().getContainingTower().getDescription());
		roa.put("primaryConsoleSlot", this.getPrimaryConsole().getIOA().getContainingSlot().getName());
		}
		if (this.getAlternateConsole() == null ||
				this.getAlternateConsole().getIOA() == null )
		{
						roa.put("alternateConsoleTower", "null");       	
					  roa.put("alternateConsoleSlot", "null");
		}
		else
		{
				roa.put("alternateConsoleTower", this.getAlternateConsole().getIOA().getContainingTower().getDescription());
		roa.put("alternateConsoleSlot", this.getAlternateConsole().getIOA().getContainingSlot().getName());
		}
		
		// Each specify key is written when the console object holds specify text, which is also
		// where its value comes from.
		if(this.getPrimaryConsoleSpecify()!=null)
				roa.put("primaryConsoleSpecify", this.getPrimaryConsoleSpecify());
		if (this.getAlternateConsoleSpecify() != null)
				roa.put("alternateConsoleSpecify", this.getAlternateConsoleSpecify());

		roa.put("m_bIsPrimary", String.valueOf(this.m_bIsPrimary ));

		
		roa.put("m_feature", String.valueOf(this.m_feature ));	
		roa.put("m_uncappedType", String.valueOf(this.m_uncappedType));
		roa.put("m_uncappedMax", String.valueOf(this.m_uncappedMax));
		roa.put("m_uncappedWeight",String.valueOf(this.m_uncappedWeight));

		roa.put("m_shareDedicatedProcs_inactive",String.valueOf(this.m_shareDedicatedProcs_inactive));
		roa.put("m_shareDedicatedProcs_idle",String.valueOf(this.m_shareDedicatedProcs_idle));

		roa.put("maxMemory", String.valueOf(this.maxMemory));
		roa.put("desMemory", String.valueOf(this.desMemory));
		
		
		roa.put("virtualSlotDevices", String.valueOf(this.virtualSlotDevices));
		roa.put("virtualClientSCSIDevices", String.valueOf(this.virtualClientSCSIDevices));
		roa.put("virtualServerSCSIDevices", String.valueOf(this.virtualServerSCSIDevices));
		roa.put("virtualClientFibreDevices", String.valueOf(this.virtualClientFibreDevices));
		roa.put("virtualServerFibreDevices", String.valueOf(this.virtualServerFibreDevices));
		roa.put("virtualSerialDevices", String.valueOf(this.virtualSerialDevices));
		roa.put("virtualEthernetDevices", String.valueOf(this.virtualEthernetDevices));
		
		roa.put("maxProcessors", String.valueOf(this.maxProcessors));

		roa.put("minVirtualProcs_", String.valueOf(this.minVirtualProcs_));
		roa.put("desVirtualProcs_", String.valueOf(this.desVirtualProcs_));
		roa.put("maxVirtualProcs_", String.valueOf(this.maxVirtualProcs_));
		
		return roa;
	}
	
	/**
	 * Getters and Setters.
	 */
	public int getBatchCPW()
	 {
		return m_batchCPW;
	}
	/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject#getChildren()
	 */
	@Override
	public Vector<Object> getChildren() {
	    Vector<Object> children = super.getChildren();
	    if (this.virtualSlotGroup != null){
	    	children.add(virtualSlotGroup);
	    }
    	return children;
	}   
	public String getFeatureCode()
	{
		return m_feature;
	}
	public int getInteractiveCPW()
	{
		return m_interactiveCPW;
	}
	public  float getInteractiveCPWPercent()
	{
		return m_interactiveCPWPercent;
	}
	public int getInteractiveCPWPercentMaximum(LPARConfig lpc)
	{
		int percentMax = 100;
		String primaryPartOS;

		Tower primaryTower = lpc.getTower(0);
		if (primaryTower == null) return 0;

		primaryPartOS = lpc.getTower(0).getPrimaryPartitionRls();
		
		long temp = 0, temp2 = 0;
	
		double interactiveCPW, batchCPW, totalCPW, totalProcessors;
		try
		{
			interactiveCPW = lpc.getTower(0).getInteractiveCPW();
			
			// A real limit is computed only when tower 0 has interactive CPW and the primary
			// release is exactly V4R5M0 or V5R1M0. Every other case allows the full 100 percent.
			if ((interactiveCPW==0)||(!((primaryPartOS.equals(Partition.V4R5M0)) || 
				  (primaryPartOS.equals(Partition.V5R1M0))))) 
					percentMax = 100;  // if no interactive percent set
			else
			{
				totalCPW = lpc.getTower(0).getTotalCPW();
				
				batchCPW = lpc.getTower(0).getBatchCPW();
				totalProcessors = lpc.getTower(0).getTotalProcessors();
				double otherProcessors = totalProcessors - this.getProcessors();
				
				// A percentage of total CPW, so the later test against 0.50 means half of one
				// percent, e.g. 5 interactive out of 2000 total is 0.25 and takes the plain
				// processor-share branch.
				double interactiveCPWPercent = (interactiveCPW/totalCPW) * 100;
			
				// V4R5M0 weights by processors: percent =
				// procs*batchCPW*100/(totalProcs*interactiveCPW), e.g. 1 of 8 processors, batch
				// 1000, interactive 500 gives 100000/4000 = 25. Values above 100 are clamped
				// below.
				if (primaryPartOS.equals(Partition.V4R5M0)) 
				{
					// interactive % available to partition is based on the processor weight
					percentMax = (int) ((this.getProcessors() * batchCPW * 100)/(totalProcessors * interactiveCPW));
				}
				else 
					if (interactiveCPWPercent > 0.50) 
					{
						// calculate what could be reserved by other partitions if this one is limited to
						// processor weighting.
						temp = (long) (((otherProcessors * batchCPW * 0.50) )/(totalProcessors * interactiveCPW));
				
						// make sure the other partitions can get at least one percent each
						if (temp == 0) temp = lpc.getNumPartitions() - 1;
						// V5R1M0 case: temp is the whole percent the other partitions' processors
						// would take at half weighting, e.g. 3 other of 4 processors, batch 1000,
						// interactive 100: 3*1000*0.5/(4*100) = 3.75, truncated to 3, so the
						// maximum becomes 97. When temp truncates to 0, one percent is kept back
						// for each other partition instead, e.g. 4 partitions leave 97.
						percentMax = (int) (100 - temp); 
				
						// temp is the interactive CPW this percent would hand out, e.g. 97% of 100
						// is 97. If that exceeds this partition's own batch CPW, the maximum falls
						// back to the processor-weighted formula used for V4R5M0.
						temp = (long) ((percentMax/100.0) * interactiveCPW);
						// just in case the modified interactive % drops interactive too much
						if (temp > this.getBatchCPW()) 
							percentMax = (int) ( ((this.getProcessors() * batchCPW * 100)/(totalProcessors * interactiveCPW)));
					}
					else
					{
						// percent is this partitions processors relative to the total processors
						percentMax = (int) ((this.getProcessors() * 100) / totalProcessors);
					}
				
				// Final range is 0 only for a partition without processors, otherwise 1 to 100.
				if (this.getProcessors() ==0) percentMax = 0; // can't do anything
				else if (percentMax == 0) percentMax = 1;
				else if (percentMax >100) percentMax = 100;
			}
		}
		catch (ArithmeticException e)
		{
		  // The arithmetic here is double, and a double division by zero gives infinity or NaN
		  // instead of throwing. Casting NaN to int or long gives 0 and casting infinity gives the
		  // type's maximum, so the clamps above usually decide the result.
		  percentMax = 100;
		}

		
		return percentMax;
	}
	public int getInteractiveCPWPercentMinimum(LPARConfig lpc)
	{
		int percentMin = 0;
		String primaryPartOS; 

		Tower primaryTower = lpc.getTower(0);
		if (primaryTower == null) return 0;
		primaryPartOS = lpc.getTower(0).getPrimaryPartitionRls();
	
		long temp = 0;
	
		double interactiveCPW, batchCPW, totalCPW, totalProcessors;
		try
		{
			interactiveCPW = lpc.getTower(0).getInteractiveCPW();
		
			if ((interactiveCPW == 0)||(!((primaryPartOS.equals(Partition.V4R5M0)) || (primaryPartOS.equals(Partition.V5R1M0))))) 
			{
				percentMin = 0;  // if no interactive percent set
			}
			else
			{
				totalCPW = lpc.getTower(0).getTotalCPW();
		
				batchCPW = lpc.getTower(0).getBatchCPW();
				totalProcessors = lpc.getTower(0).getTotalProcessors();
		
				double interactiveCPWPercent = (interactiveCPW/totalCPW) * 100;
				double interactivePercent;
				// V4R5M0 reserves 1.5 percent and V5R1M0 reserves 0.5 percent. Other releases
				// never reach this point.
				if (primaryPartOS.equals(Partition.V4R5M0)) 
					interactivePercent = 1.5;
				else 
					interactivePercent = 0.5;
			
				// The minimum is this partition's processor-weighted share of batch CPW scaled by
				// interactivePercent, e.g. 1 of 4 processors, batch 1000, interactive 100, 0.5:
				// 1000*0.5/400 = 1.25, truncated to 1.
				if (interactiveCPWPercent > interactivePercent) 
				{
			    percentMin = (int) ((this.getProcessors() * batchCPW * interactivePercent )/(totalProcessors * interactiveCPW));
				}
				else
				{
					percentMin = (int) (((this.getProcessors() * 100) / (totalProcessors)));
				}
				// A partition with processors always gets at least 1 percent, so truncation cannot
				// leave it with none.
				if ( (percentMin == 0) && (this.getProcessors() > 0))  percentMin = 1;
			}
		}
		catch (ArithmeticException e)
		{
		  percentMin = 1;
		}
		return percentMin;
	}
	
	/**
	 * Returns the names of the parts assigned to this partition that are contained
	 * in the given feature list.
	 */
	public Vector<String> numFeatures(Vector<String> featuresUsed)
	{
		// Returns one entry per matching part, so a name can appear more than once, and the list
		// is empty when nothing matches. Only slot groups assigned to this partition's index in
		// the containing config are searched.
		Vector<String> remainingFeatures = new Vector<String>();
		
		Tower tmpTower;
		SlotGroup tmpSlotGroup;
		PartSlot tmpSlot;
		
		for (int k=0; k < this.getContainingConfig().getNumTowers(); k++)
		{
			tmpTower = this.getContainingConfig().getTower(k);
			for (int i=0; i < tmpTower.getNumSlotGroups();i++)
			{
				tmpSlotGroup = tmpTower.getSlotGroup(i);
				for (int j = 0; j < tmpSlotGroup.getNumSlots(); j++)
				{
					tmpSlot = tmpSlotGroup.getSlot(j);
					Part tmpPart = null;
					if((tmpPart = tmpSlot.getAssignedPart()) != null)
					{
						// Ownership is per slot group: a part belongs to this partition when its
						// slot group is assigned to this partition's index.
						if (tmpSlotGroup.getAssignedPartition() == this.getContainingConfig().getPartitionNum(this)) {
				    		String featureName = tmpPart.getName();
				    		if (featuresUsed.contains(featureName))
				    		{
				    			remainingFeatures.addElement(featureName);
				    		}
						}
					}
				}
		}
		}
		
	return remainingFeatures;
	}
	public int getMemory()
	{
		return minMemory;
	}   
	public int getProcessorPoolType()
	{
		return m_processorPoolType;
	}   
	public int getSharedProcessorPoolID()
	{
		return m_sharedProcessorPoolID;
	}   
	public float getProcessors()
	{
		return m_numberOfProcessors;
	}
	public String getVersion()
	{
		return m_osVersion;
	}
	public String getLinuxDistro()
	{
		return m_LinuxDistro;
	}	

	@Override
	public boolean hasChildren() 
	{
		// Only the virtual slot group counts, regardless of children supplied by the superclass.
		if(this.virtualSlotGroup!= null) return true;
		else return false;
	}	

	private void initValidaters() 
	{
		prop = LPARConfigProperties.getProperties();
		// Every constructor calls this, and isLinux, isiSeries and isAixPartition all depend on
		// prop being set here.
		partitionValidaters.initValidaters(prop, "Partition_PartitionValidater");
	}
	public  boolean isLinux()
	{
		// Checks the OS version against the releases listed in the loaded properties.
		return prop.isLinuxSupportedRelease(this.m_osVersion);
	}
	public  boolean isBothAIXandLinux()
	{
		return prop.isBothAIXandLinuxSupportedRelease(this.m_osVersion);
	}		
	public  boolean isiSeries()
	{
		return prop.isOS400SupportedRelease(this.m_osVersion);
	}		
	public boolean isPrimary()
	{
		return m_bIsPrimary;
	}

	/**
	* This method checks if this is a Virtual I/O client partition or not.
	*/
	public boolean isVirtualClient()
	{
		// Only Linux or AIX releases known to the properties count, and the version
		// "I/O_Virtual_Server" is excluded.
		return ((this.isLinux() || this.isAixPartition()) 
        && (!this.m_osVersion.equals("I/O_Virtual_Server")));
	}	
	
	
	/**
	* This method checks whether this is an AIX or Linux Virtual I/O client partition or not.
	*/
	public boolean isVirtualClientAIXLinux()
	{
		return (( this.m_osVersion.equals(Partition.AIX_VIRTUAL_CLIENT )
         || this.m_osVersion.equals("Linux_Virtual_Client" )));
	}

	/**
	 * This method checks whether this is a Virtual I/O server partition or not.
	 */
	public boolean isVirtualIOServer()
	{
		return ( this.m_osVersion.equals("I/O_Virtual_Server"));
	}
	 	
	public boolean supportsVirtualClientSCSI()
  {
  	// for partition connecting to legacy server, always return false
    if (( this.system != null) && ( this.system.isLegacySystem() ))
      return false;
	// A legacy system never supports it, and the check is skipped while no system is set.
	// Otherwise a VIO server never does, iSeries only from V6R1, and AIX_52 never.
	return ((!this.isVirtualIOServer()) && (!this.isiSeries() || this.isV6R1OrLater()) && !m_osVersion.equals(AIX_52));
  }
	
	public boolean supportsVirtualLAN()
  {
  	// for partition connecting to legacy server, always return false
    if (( this.system != null) && ( this.system.isLegacySystem() ))
      return false;
	  // A legacy system never supports virtual LAN, and AIX_52 never does. Every other version
	  // does.
	  return (!m_osVersion.equals(AIX_52));
  }
	
	public boolean isHosted()
	{
		return (this.m_osVersion.equals(Partition.AIX_VIRTUAL_CLIENT 
        ) 	         || this.m_osVersion.equals("Linux_Virtual_Client" 
        ) 	        || this.m_osVersion.equals("AIX_HOSTED" 
        ) 	        || this.m_osVersion.equals("LINUX_HOSTED"	));
	}
	/**
	 * Returns the index of the partition that controls the power of this hosted
	 * partition, or -1 if there is none.
	 */
	public int getPowerControlPartition() 
	{
		// Only hosted versions with a virtual slot group have a power controller. getServerSerial
		// and getClientDisk are read without null checks, so both must return arrays, possibly
		// empty.
		if (this.isHosted() && this.virtualSlotGroup != null)
		{
			VirtualSerial[] serverSerials = this.virtualSlotGroup.getServerSerial();
			VirtualDisk[] clientDisks = this.virtualSlotGroup.getClientDisk();
			/*
			 * Look for specified peerPartitionID for which specific
			 * partitionID matches in both serial and SCSI partition ID. For
			 * clarity, do as a 2 step process to go through these
			 */ 
			
			//Step 1:  
			 for (int i = 0; i < serverSerials.length; i ++) {
        if (serverSerials[i].hasPeer()) {
          int peerID = serverSerials[i].getPeerPartitionIndex();
          // Step 1 returns the first serial peer, in serial array order, that also appears as the
          // peer of some client disk. Negative peer indexes are skipped here but are still counted
          // in step 2.
          if (peerID >= 0) {
            for (int j = 0; j < clientDisks.length; j ++) {
              if (clientDisks[j].hasPeer() 
									 && clientDisks[j].getPeerPartitionIndex() == peerID) {
                /* found a match */
                return peerID;
               }
             }
           }
         }
       }
			
			 
			/*
			 * Step 2:  So no specific match. Look for the most common peer
			 * partition among the client disks.
			 */
			switch (clientDisks.length) 
			{
				case 0:
				{
					return -1;
				}
				case 1:
				{
					if (clientDisks[0].hasPeer()) {
            return clientDisks[0].getPeerPartitionIndex();
           } else {
            return -1;
           }
				}
				// Counts each client disk's peer index and returns the most frequent one. Disks
				// without a peer are ignored, and if none has a peer the result stays -1.
				default:  // two or more entries in list
				{
					int peerID;
					Hashtable<Integer, Integer> peerCount = new Hashtable<Integer, Integer>();

					for (int i = 0; i < clientDisks.length; i ++) {
            if (clientDisks[i].hasPeer()) {
              peerID = clientDisks[i].getPeerPartitionIndex();
              Integer peerKey = new Integer(peerID);
              Integer peerNum = peerCount.get(peerKey);
              if (null == peerNum)
                peerNum = new Integer(0);
              peerCount.put(peerKey, new Integer(peerNum.intValue() + 1));
             }
           }
					
					int maxPeerNum = 0;
					peerID = -1;
					for (Enumeration<Integer> e = peerCount.keys(); e.hasMoreElements();) 
					{
						Integer peerKey = e.nextElement();
						Integer peerNum = peerCount.get(peerKey);
						// Strict > keeps the first peer seen among ties. Hashtable key order is
						// not defined, so which tied peer wins is not fixed.
						if (peerNum.intValue() > maxPeerNum) 
						{
							maxPeerNum = peerNum;
							peerID = peerKey.intValue();
						}
					}
					return peerID;
				}
			}
		} 
		else 
		{
			return -1;
		}	
	}
	
	public boolean isiSeriesAny()
	{
		return (this.isiSeriesSwitchable() || this.isiSeriesIASPSwitchable() || this.isiSeries() );
	}
	public boolean isiSeriesSwitchable()
	{
		return (this.m_osVersion.equals("OS400-Switchable"));
	}
	/**
	 * This method returns whether the partition is an IASP switchable type.
	 * @return Either true or false.
	 */
	public boolean isiSeriesIASPSwitchable()
	{
		return (this.m_osVersion.equals("OS400-IASP-Switchable-IASP"));
	}
	/**
	 * This method returns whether the partition is an AIX Switchable type.
	 * @return Either true or false
	 */
	public boolean isiSeriesAIXSwitchable()
	{
		return (this.m_osVersion.equals("AIX-Switchable"));
	}
	
	@Override
	public void setAttributes(LPARConfigObjectAttributes lpcoa) 
	{
		// Every value must be a String that parses. A bad number throws NumberFormatException, and
		// a non-String value throws ClassCastException, from the middle of loading.
		super.setAttributes(lpcoa);
		if(lpcoa.containsKey("m_osVersion")) this.m_osVersion = (String)lpcoa.get("m_osVersion");
		if(lpcoa.containsKey("m_LinuxDistro")) this.m_LinuxDistro = (String)lpcoa.get("m_LinuxDistro");
		if(lpcoa.containsKey("autoInstallFile")) this.autoInstallFile = (String)lpcoa.get("autoInstallFile");
		if(lpcoa.containsKey("m_processorPoolType")) 
			this.m_processorPoolType = new Integer((String) lpcoa.get("m_processorPoolType")).intValue();
		if(lpcoa.containsKey("m_sharedProcessorPoolID")) 
			this.m_sharedProcessorPoolID = new Integer((String) lpcoa.get("m_sharedProcessorPoolID")).intValue();
		if(lpcoa.containsKey("m_numberOfProcessors")) 
			this.m_numberOfProcessors =((new Float((String) lpcoa.get("m_numberOfProcessors")).floatValue()));
		if(lpcoa.containsKey("m_batchCPW")) this.m_batchCPW = new Integer((String) lpcoa.get("m_batchCPW")).intValue();
		// m_memory has to be read before maxMemory and desMemory below, because their defaults are
		// derived from it.
		if(lpcoa.containsKey("m_memory")) this.minMemory = new Integer((String) lpcoa.get("m_memory")).intValue();

		if(lpcoa.containsKey("m_interactiveCPWPercent")) 
			this.m_interactiveCPWPercent = (new Float((String) lpcoa.get("m_interactiveCPWPercent")).floatValue());
		if(lpcoa.containsKey("m_interactiveCPW")) 
			this.m_interactiveCPW = new Integer((String) lpcoa.get("m_interactiveCPW")).intValue();

		/* The tower and slot location of the load source, from config file. */
		if (lpcoa.containsKey("loadSourceTower"))
			this.loadSourceTower = (String) lpcoa.get("loadSourceTower");
		if (lpcoa.containsKey("loadSourceSlot"))
			this.loadSourceSlot = (String) lpcoa.get("loadSourceSlot");
		/* The tower and slot location of the alternate restart device, from config file. */
		if (lpcoa.containsKey("altRestartDeviceTower"))
			this.altRestartDevTower = (String) lpcoa.get("altRestartDeviceTower");
		if (lpcoa.containsKey("altRestartDeviceSlot"))
			this.altRestartDevSlot = (String) lpcoa.get("altRestartDeviceSlot");

		/* The primary and alternate console locations. */
		if (lpcoa.containsKey("primaryConsoleTower"))
			this.primaryConsoleTower = (String) lpcoa.get("primaryConsoleTower");
		if (lpcoa.containsKey("primaryConsoleSlot"))
			this.primaryConsoleSlot = (String) lpcoa.get("primaryConsoleSlot");
		if (lpcoa.containsKey("alternateConsoleTower"))
			this.alternateConsoleTower = (String) lpcoa.get("alternateConsoleTower");
		if (lpcoa.containsKey("alternateConsoleSlot"))
			this.alternateConsoleSlot = (String) lpcoa.get("alternateConsoleSlot");	
		
		if(lpcoa.containsKey("primaryConsoleSpecify"))this.primaryConsoleSpecify = (String) lpcoa.get("primaryConsoleSpecify");
		if (lpcoa.containsKey("alternateConsoleSpecify"))this.alternateConsoleSpecify = (String) lpcoa.get("alternateConsoleSpecify");		
		
		if (lpcoa.containsKey("m_bIsPrimary")) 
		{
			// Only the exact lowercase text "true" sets the primary flag, and any other value
			// clears it.
			if(((String)lpcoa.get("m_bIsPrimary")).compareTo("true") == 0)
				this.m_bIsPrimary = true;
			else
		 	 	this.m_bIsPrimary = false;
		}
		if(lpcoa.containsKey("m_feature")) this.m_feature = (String)lpcoa.get("m_feature");	
		// Uncapped Attributes.
		if(lpcoa.containsKey("m_uncappedType"))
			this.m_uncappedType = Integer.parseInt((String) lpcoa.get("m_uncappedType"));
		// Parsed as float and truncated, so "12.7" becomes 12, matching setM_uncappedMax.
		if(lpcoa.containsKey("m_uncappedMax"))
			this.m_uncappedMax = (int) Float.parseFloat((String) lpcoa.get("m_uncappedMax"));
		if(lpcoa.containsKey("m_uncappedWeight"))
			this.m_uncappedWeight = Integer.parseInt((String) lpcoa.get("m_uncappedWeight"));
		// Shared Dedicated Processors
		if(lpcoa.containsKey("m_shareDedicatedProcs_inactive"))
			this.m_shareDedicatedProcs_inactive = Integer.parseInt((String) lpcoa.get("m_shareDedicatedProcs_inactive"));
		if(lpcoa.containsKey("m_shareDedicatedProcs_idle"))
			this.m_shareDedicatedProcs_idle = Integer.parseInt((String) lpcoa.get("m_shareDedicatedProcs_idle"));
	
		// A missing key gives max(minMemory, 128), e.g. 512 stays 512 and 64 becomes 128. Every
		// other absent key keeps its current value.
		if(lpcoa.containsKey("maxMemory"))
			this.maxMemory = Integer.parseInt((String) lpcoa.get("maxMemory"));
		else
			this.maxMemory = Math.max(minMemory, 128);
		
		if(lpcoa.containsKey("desMemory"))
			this.desMemory = Integer.parseInt((String) lpcoa.get("desMemory"));
		else
			this.desMemory =  Math.max(minMemory, 128);
		if(lpcoa.containsKey("virtualSlotDevices"))
			this.virtualSlotDevices = Integer.parseInt((String) lpcoa.get("virtualSlotDevices"));
		if(lpcoa.containsKey("virtualClientSCSIDevices"))
			this.virtualClientSCSIDevices = Integer.parseInt((String) lpcoa.get("virtualClientSCSIDevices"));
		if(lpcoa.containsKey("virtualServerSCSIDevices"))
			this.virtualServerSCSIDevices = Integer.parseInt((String) lpcoa.get("virtualServerSCSIDevices"));
		if(lpcoa.containsKey("virtualClientFibreDevices"))
			this.virtualClientFibreDevices = Integer.parseInt((String) lpcoa.get("virtualClientFibreDevices"));
		if(lpcoa.containsKey("virtualServerFibreDevices"))
			this.virtualServerFibreDevices = Integer.parseInt((String) lpcoa.get("virtualServerFibreDevices"));
//		Serial Devices
				if(lpcoa.containsKey("virtualSerialDevices")) 
			{
				this.virtualSerialDevices = Integer.parseInt((String) lpcoa.get("virtualSerialDevices"));
			}
		//Virtual Ethernet Devices
		if(lpcoa.containsKey("virtualEthernetDevices"))
			this.virtualEthernetDevices = Integer.parseInt((String) lpcoa.get("virtualEthernetDevices"));
		
		if(lpcoa.containsKey("maxProcessors"))
		{
			this.maxProcessors = Float.parseFloat((String) lpcoa.get("maxProcessors"));
		}
		
		if(lpcoa.containsKey("m_desiredProcessors"))
		{
			this.m_desiredProcessors = Float.parseFloat((String) lpcoa.get("m_desiredProcessors"));
		}

		if (lpcoa.containsKey("minVirtualProcs_"))
		{
			this.minVirtualProcs_ = Integer.parseInt((String) lpcoa.get("minVirtualProcs_"));
		}
		if (lpcoa.containsKey("desVirtualProcs_"))
		{
			this.desVirtualProcs_ = Integer.parseInt((String) lpcoa.get("desVirtualProcs_"));
		}
		if (lpcoa.containsKey("maxVirtualProcs_"))
		{
			this.maxVirtualProcs_ = Integer.parseInt((String) lpcoa.get("maxVirtualProcs_"));
		}
	}

	public void setBatchCPW(int cpw)
	{
		this.m_batchCPW = cpw;
	}
  
	public void setLoadSource(LoadSource lls)
	{
		this.loadSource = lls;
	}
	
	
	public void setAlternateRestartDevice(AlternateRestartDevice alt)
	{
		this.alternateRestartDevice = alt;
	}
	
	public void setPrimaryConsole(Console p)
	{
		this.primaryConsole = p;
	}
	
	public void setAlternateConsole(Console a)
	{
		this.alternateConsole = a;
	}
		
	// save load source location
	public void setLoadSource(String newTowerName, String newSlotName)
	{
		this.loadSourceTower = newTowerName;
		this.loadSourceSlot = newSlotName;
	}
	
	public void setAlternateRestartDevice(String newTowerName, String newSlot) 
	{
		this.altRestartDevTower = newTowerName;
		this.altRestartDevSlot = newSlot;
	}
	
  public void setPrimaryConsole(String newTowerName, String newSlot)
  {
		this.primaryConsoleTower = newTowerName;
		this.primaryConsoleSlot = newSlot;
  }
	
  
  public void setAlternateConsole(String newTowerName, String newSlot)
  {
		this.alternateConsoleTower = newTowerName;
		this.alternateConsoleSlot = newSlot;
  }

  @Deprecated
  public LPARConfigObject getBootSource()
  {
		return this.installTarget_m;
  }
  
	@Deprecated
	public void setBootSource(LPARConfigObject bs)
	{
		// Throws ClassCastException if the object is not an InstallTarget. The deprecated name
		// shares its field with getInstallTarget.
		this.installTarget_m = (InstallTarget) bs;
	}
	public InstallTarget getInstallTarget()
	{
		return this.installTarget_m;
	}
	
	public void setInstallTarget(InstallTarget bs)
	{
		this.installTarget_m = bs;
	}	

    
  @Deprecated
  public LPARConfigObject getInstallSourceObj()
  {
		return this.installSource_m;
  }
	
  @Deprecated
  public void setInstallSourceObj(LPARConfigObject sis)
  {
	// Throws ClassCastException if the object is not an InstallSource. The deprecated name shares
	// its field with getInstallSource.
	this.installSource_m = (InstallSource) sis;
  }
	
	public InstallSource getInstallSource()
	{
		return this.installSource_m;
	}
	
	public void setInstallSource(InstallSource sis)
	{
		this.installSource_m = sis;
	}	
	   
  public String getAutoInstallFile()
  {
    return autoInstallFile;
  }
	
	
  public void setAutoInstallFile(String AutoInstallf)
  {
  	autoInstallFile = AutoInstallf;
  }
  
	public LPARConfig getContainingConfig()
	{	
		   return this.system;		
	}
    
	private Console locateConsole(String cname, String pname)
    {
		Part ioa = this.getContainingConfig().getPart(cname, pname);
		if(ioa != null)
		{
			return new Console(ioa);
		}
		return null;
    }	
    
    private LoadSource locateLoadSource(String towerName, String slotName)
    {
      Part temp = null;
  		temp = this.getContainingConfig().getPart(towerName, slotName);
  		if(temp != null)
  		{
  			return new LoadSource(temp);
  		}

      return null;			    
    }

    private AlternateRestartDevice locateAlternateRestartDevice(String towerName, String slotName)
    {
      Part temp = null;
  		temp = this.getContainingConfig().getPart(towerName, slotName);
  		if(temp != null)
  		{
  			return new AlternateRestartDevice(temp);
  		}
      return null;
    }
        
	/** 
	 * Returns the load source, locating it from the stored tower and slot if needed.
	 * @return the load source, or null
	 */
	public LoadSource getLoadSource()
	{ 	
		if (this.loadSource != null)
    {
			return this.loadSource;
    }
    
		// Lazy resolution: a tower/slot pair loaded by setAttributes is turned into a LoadSource
		// on first use. This needs the containing config to be set.
		if(this.loadSourceTower == null || this.loadSourceSlot== null)
    {
			return null;
    }
    
    LoadSource newLoadSource = locateLoadSource(this.loadSourceTower, this.loadSourceSlot);
    
    // Only a successful lookup is cached, so a tower/slot pair that cannot be resolved is looked
    // up again on every call.
    if(newLoadSource != null)
    {
      this.setLoadSource(newLoadSource);
    }
    
    return newLoadSource;
	}
	
	/**
	 * Returns the alternate restart device, locating it from the stored tower and slot if needed.
	 * @return the alternate restart device, or null
	 */
	public AlternateRestartDevice getAlternateRestartDevice()
	{ 	
		if (this.alternateRestartDevice != null)
    {
			return this.alternateRestartDevice;
    }

		if(this.altRestartDevTower == null || this.altRestartDevSlot== null)
    {
			return null;
    }
    
    // Same lazy, cache-on-success lookup as getLoadSource.
    AlternateRestartDevice newAltDevice = locateAlternateRestartDevice(this.altRestartDevTower, this.altRestartDevSlot);
    
    if(newAltDevice != null)
    {
      this.setAlternateRestartDevice(newAltDevice);
    }
    
    return newAltDevice;
	}
	
	/**
	 * Sets the primary console from a console source string.
	 */
	public void setPrimaryConsoleSpecify(String consoleSource)
	{
				// This replaces the console object and leaves the primaryConsoleSpecify field
				// alone. That field is only set by setAttributes and the copy constructor.
				this.primaryConsole = new Console(consoleSource);
	}
	
  /**
   * Return Console Specify Source
   */
  public String getPrimaryConsoleSpecify()
  {
    // Reads the specify text from the console object, not from the primaryConsoleSpecify field. It
    // is null when there is no console or the console has no specify source.
    String source = null;
		
		if (this.primaryConsole != null)
		{
			if (this.primaryConsole.getSpecify() != null)
				source = this.primaryConsole.getSpecify();
		}

    return source;
  }
  
	public void setAlternateConsoleSpecify(String consoleSource)
	{
				this.alternateConsole = new Console(consoleSource);
	}
	
  /**
   * Return Console Specify Source
   */
  public String getAlternateConsoleSpecify()
  {
    String source = null;
		
		if (this.alternateConsole != null)
		{
			if (this.alternateConsole.getSpecify() != null)
				source = this.alternateConsole.getSpecify();
		}
    return source;
  }
	
	/**
	 * The primary console, built from the specify source or located from the stored tower and slot if needed.
	 */

	public Console getPrimaryConsole()
	{
		if (this.primaryConsole != null)
    {
			return this.primaryConsole;
    }
	
	  // Precedence is the existing console object, then the stored specify text, then the
	  // tower/slot location.
	  if(this.primaryConsoleSpecify != null)
		{
				this.setPrimaryConsole(new Console(this.primaryConsoleSpecify));
	    return this.primaryConsole;
		}  
  
		if(this.primaryConsoleTower == null || this.primaryConsoleSlot == null)
      return null;
		
		Console tmpConsole = locateConsole(this.primaryConsoleTower, this.primaryConsoleSlot);

		if(tmpConsole != null)
	  {
			this.setPrimaryConsole(tmpConsole);
			return tmpConsole;
	  }
		else
		{ 
			return null;
		}
	}
		  
	public Console getAlternateConsole()
	{
		if (this.alternateConsole != null)
    {
			return this.alternateConsole;
    }
		
		if(this.alternateConsoleSpecify != null)
		{
				this.setAlternateConsole(new Console(this.alternateConsoleSpecify));
	    return this.alternateConsole;
		}  

		if(this.alternateConsoleTower == null || this.alternateConsoleSlot == null)
      return null;
		
		Console tmpConsole = locateConsole(this.alternateConsoleTower, this.alternateConsoleSlot);

		if(tmpConsole != null)
	  {
			this.setAlternateConsole(tmpConsole);
			return tmpConsole;
	  }
		else
		{ 
			return null;
		}
	}
	
	public void setFeatureCode(String featureCode)
	{
		m_feature = featureCode ;
	}

	public void setInteractiveCPW(int cpw)
	{
		m_interactiveCPW = cpw ;
	}
	public void setInteractiveCPWPercent(float percent)
	{
		this.m_interactiveCPWPercent = percent ;
	}
	public void setIsPrimary(boolean bVal)
	{
		this.m_bIsPrimary = bVal ;
	}
	public void setMemory(int mem)
	{
		minMemory = mem ;
	}	
	public void setProcessorPoolType(int ppType)
	{
		this.m_processorPoolType = ppType ;
	}	
	public void setSharedProcessorPoolID(int ppID)
	{
		this.m_sharedProcessorPoolID = ppID ;
	}	
	public void setProcessors(float p)
	{
		this.m_numberOfProcessors  = p ;
	}
	public void setVersion(String osVersion)
	{
		this.m_osVersion = osVersion;
	}
	
	public void setLinuxDistro(String LinuxDistro)
	{
		this.m_LinuxDistro = LinuxDistro;
	}
  

	/*
	 * This method is used to do partitioning level validation.
	 * 
	 * @param Config
	 *            the LPAR Config to validate against
	 */

	public boolean validatePartitions(LPARConfig cnf, int n)
			throws ConfigException{
		if (partitionValidaters != null) { // this is okay; just a child class did
											// not have any/all
			partitionValidaters.validate(cnf, n);			
		}
		// Failures arrive only as ConfigException from the validaters, and the return value is
		// always true.
		return true;
	}
	
	public int getM_uncappedMax()
	{		
		return m_uncappedMax;
	}

  public void setM_uncappedMax(float newVal)
  {
		// Truncates the fraction, e.g. 3.9 is stored as 3.
		m_uncappedMax = (int) newVal;
  }
	
	public int getM_uncappedWeight()
	{
		return m_uncappedWeight;
	}

  public void setM_uncappedWeight(int newVal)
  {
		m_uncappedWeight = newVal;
  }
    
    
	public boolean isAixPartition() 
	{
		return prop.isAixSupportedRelease(this.m_osVersion);
	}
	
	public boolean isUnassigned() 
	{
		return false;
	}
	
	/**
	* This method checks whether this is an AIX Virtual I/O client partition or not.
	*/
	public boolean isAIXVirtualClient()
	{
		return this.m_osVersion.equals(Partition.AIX_VIRTUAL_CLIENT);
	}

	public int getM_uncappedType()
	{
		return this.m_uncappedType;
	}

	public void setM_uncappedType(int newType)
	{
		this.m_uncappedType = newType;
	}
	public int getM_shareDedicatedProcs_inactive()
	{
		return this.m_shareDedicatedProcs_inactive;
	}

	public void setM_m_shareDedicatedProcs_inactive(int newType)
	{
		this.m_shareDedicatedProcs_inactive = newType;
	}
	public int getM_shareDedicatedProcs_idle()
	{
		return this.m_shareDedicatedProcs_idle;
	}

	public void setM_m_shareDedicatedProcs_idle(int newType)
	{
		this.m_shareDedicatedProcs_idle = newType;
	}

	public int getMaxMemory()
	{
		return this.maxMemory;
	}

	public int getDesiredMemory()
	{
		return this.desMemory;
	}
	
	public int getVirtualEthernetDevices()
	{
		return this.virtualEthernetDevices;
	}	
	
	public int getVirtualSerialDevices()
	{
		return this.virtualSerialDevices;
	}	
	
	public int getVirtualClientSCSIDevices()
	{
		return this.virtualClientSCSIDevices;
	}
	public int getVirtualServerSCSIDevices()
	{
		return this.virtualServerSCSIDevices;
	}
	public int getVirtualClientFibreDevices()
	{
		return this.virtualClientFibreDevices;
	}
	public int getVirtualServerFibreDevices()
	{
		return this.virtualServerFibreDevices;
	}
	
	public int getVirtualSlotDevices() 
   {
		return this.virtualSlotDevices;
	}	
	
	public void setMaxMemory(int newMemory)
	{
		this.maxMemory = newMemory;
	}

	public void setDesiredMemory(int newMemory)
	{
		this.desMemory = newMemory;
	}
	
	public void setVirtualEthernetDevices(int size)
	{
		this.virtualEthernetDevices = size;
	}	

	public void setVirtualSerialDevices(int size)
	{
		this.virtualSerialDevices = size;
	}
	
	public void setVirtualClientSCSIDevices(int size)
  {
		this.virtualClientSCSIDevices = size;
  }
 
 
 public void setVirtualServerSCSIDevices(int size)
 {
	 this.virtualServerSCSIDevices = size;
 } 

 public void setVirtualClientFibreDevices(int size)
 {
	 this.virtualClientFibreDevices = size;
 }
 
 public void setVirtualServerFibreDevices(int size)
 {
	 this.virtualServerFibreDevices = size;
 } 

 public void setVirtualSlotDevices(int size)
 {
	 this.virtualSlotDevices = size;
 }	
 
 public float getMaxProcessors()
 {
	 return this.maxProcessors;
 }
 public void setMaxProcessors(float newVal)
 {
	 this.maxProcessors = newVal;
 }
 
 public float getDesiredProcessors()
 {
	 return this.m_desiredProcessors;
 }
 public void setDesiredProcessors(float newVal)
 {
	 this.m_desiredProcessors = newVal;
 }
	
	
	
	public int getMinimumVirtualProcessors() 
	{
		return this.minVirtualProcs_;
	}
	
	public void setMinimumVirtualProcessors(int newVal) 
	{
		this.minVirtualProcs_ = newVal;
	}	
	
	public int getDesiredVirtualProcessors() 
	{
		return this.desVirtualProcs_;
	}
	
	public void setDesiredVirtualProcessors(int newVal) 
	{
		this.desVirtualProcs_ = newVal;
	}	
	
	public int getMaximumVirtualProcessors() 
	{
		return this.maxVirtualProcs_;
	}
	
	public void setMaximumVirtualProcessors(int newVal) 
	{
		this.maxVirtualProcs_ = newVal;
	}
	
	/**
	* Returns the description of the Partition as its toString().
	*/
	@Override
	public String toString()
	{
		return getDescription ();
	}
	
	public VirtualSlotGroup getVirtualSlotGroup(){
		return this.virtualSlotGroup;
	}

	public void setVirtualSlotGroup(VirtualSlotGroup virtualSlotGroup)
	{
		this.virtualSlotGroup = virtualSlotGroup;
	}
	
	/**
	 * Returns true if level >= AIX 5.3
	 * @return Either true or false.
	 */
	public boolean isAIX53OrLater()
	{
		boolean result = false;
		if (this.isAixPartition())
		{
			// Compares digit numbers, so for example AIX_61 gives 61, which is at least 53.
			if (compareOSLevels(this.getVersion(), Partition.AIX_53) >= 0)
				result = true;
		}
		return result;
	}

	/**
	 * This method returns true if OS400 version is V5R4 or later.
	 * @return either true or false
	 */
	public boolean isV5R4OrLater() 
	{
		boolean result = false;
		if (this.isiSeries())
		{
			if (compareOSLevels(this.getVersion(), Partition.V5R4M0) >= 0)
				result = true;
		}
		return result;
	}
	
	
	/**
	 * This method returns true if OS400 version is V6R1 or later
	 * @return either true or false
	 */
	public boolean isV6R1OrLater() 
	{
		boolean result = false;
		if (this.isiSeries())
		{
			if (compareOSLevels(this.getVersion(), Partition.V6R1M0) >= 0)
				result = true;
		}
		return result;
	}	
	
	public boolean isV6R1M1OrLater() 
	{
		boolean result = false;
		if (this.isiSeries())
		{
			if (compareOSLevels(this.getVersion(), Partition.V6R1M1) >= 0)
				result = true;
		}
		return result;
	}
	
	public boolean isV5R3OrEarlier() 
	{
		boolean result = false;
		if (this.isiSeries())
		{
			// Equal levels count, but V5R3M5 (545) is later than V5R3M0 (530) and gives false.
			if (compareOSLevels(this.getVersion(), Partition.V5R3M0) <= 0)
				result = true;
		}
		return result;
	}
	
	public boolean isV6R1M1OrEarlier() 
	{
		boolean result = false;
		if (this.isiSeries())
		{
			if (compareOSLevels(this.getVersion(), Partition.V6R1M1) <= 0)
				result = true;
		}
		return result;
	}
    
	public LPARConfig getSystem() {
		return system;
	}
	public void setSystem(LPARConfig system) {
		this.system = system;
	}    
	
	

/** Availability Priority **/
  public int getAvailabilityPriority()
	{
		return availabilityPriority;
	}

  public void setAvailabilityPriority(int newVal)
	{
		availabilityPriority = newVal;
	}

	
    /********************************************************************************
     * Support for EtherChannel options.
     ********************************************************************************/   
    /**
     * Returns the list of EtherChannel objects created for this Partition.
     * @return List of EtherChannel objects for this Partition
     */
    List<EtherChannel> getEtherChannelList()
    {
        // Returns the live Vector, so callers add and remove entries directly.
        return this.etherChannelList_m;
    }
    /**
     * Returns a specific EtherChannel object based on its name and position
     * in the EtherChannel list.
     * @param lookup_par Search parameter that is set to the name of the EtherChannel adapter to return.
     * @param num Position of the EtherChannel adapter to return in the partitions list.
     * @return EtherChannel adapter object at the specified position in the list, or null if the EtherChannel
     * adapter was not found.
     */
    public EtherChannel getEtherChannel(String lookup_par, int num)
    {
        // A match needs both the name and the position to agree, so this is the entry at index num
        // only when its name is lookup_par. An index that is out of range gives null.
        EtherChannel retval = null;
        // Do nothing if list is null.
        if (this.etherChannelList_m != null)
        {
            // Loop through list until found or entire list searched.
            for (int ii=0; (retval == null) && (ii < this.etherChannelList_m.size()); ++ii)
            {
                // Get the next EtherChannel in the list.
                EtherChannel etherChannel = this.etherChannelList_m.get(ii);
                // Exit loop if proper EtherChannel adapter in position was found.
                if ((etherChannel.getName().equals(lookup_par)) && (ii == num))
                {
                    retval = etherChannel;
                }
            }
        }
        // Return EtherChannel adapter found.
        return retval;
    }
    /**
     * Returns the number of EtherChannel adapters currently created for this Partition.
     * @return Number of EtherChannel adapters created for this Partition.
     */
    public int getNumEtherChannels()
    {
        int retval = 0;
        // Add current number of EtherChannel objects to this value.
        if (this.etherChannelList_m != null)
        {
            retval += this.etherChannelList_m.size();
        }
        return retval;
    }
    
    /********************************************************************************
     * Support for SAN Volume options.
     ********************************************************************************/   
    /**
     * Returns the list of SAN Volume objects created for this Partition.
     * @return List of SAN Volume objects for this Partition
     */
    List<SANVolume> getSANVolumeList()
    {
        return this.sanVolumeList_m;
    }
    /**
     * Returns a specific SAN Volume object based on its name and position
     * in the SAN Volumes list.
     * @param lookup_par Search parameter that is set to the name of the SAN Volume to return.
     * @param num Position of the SAN Volume to return in the partitions list.
     * @return SAN Volume object at the specified position in the list, or null if the SAN
     * Volume was not found.
     */
    public SANVolume getSANVolume(String lookup_par, int num)
    {
        // Same rule as getEtherChannel: the entry at index num, and only if its name matches.
        SANVolume retval = null;
        // Do nothing if list is null.
        if (this.sanVolumeList_m != null)
        {
            // Loop through list until found or entire list searched.
            for (int ii=0; (retval == null) && (ii < this.sanVolumeList_m.size()); ++ii)
            {
                // Get the next SAN Volume in the list.
                SANVolume sanVolume = this.sanVolumeList_m.get(ii);
                // Exit loop if proper SAN Volume in position was found.
                if ((sanVolume.getName().equals(lookup_par)) && (ii == num))
                {
                    retval = sanVolume;
                }
            }
        }
        // Return SAN Volume found.
        return retval;
    }
    /**
     * Returns the number of SAN Volumes currently created for this Partition.
     * @return Number of SAN Volume objects created for this Partition.
     */
    public int getNumSANVolumes()
    {
        int retval = 0;
        // Add current number of SAN Volume objects to this value.
        if (this.sanVolumeList_m != null)
        {
            retval += this.sanVolumeList_m.size();
        }
        return retval;
    }
    
    
    /********************************************************************************
     * Support for Shared Ethernet Adapter (SEA) options.
     ********************************************************************************/  
    /**
     * Returns the list of Shared Ethernet Adapter objects created for this Partition.
     * @return List of Shared Ethernet Adapter objects for this Partition
     */
    List<SharedEthernetAdapter> getSharedEthernetAdapterList()
    {
        return this.sharedEthernetAdapterList_m;
    }
    /**
     * Returns a specific Shared Ethernet Adapter object based on its name and position
     * in the Shared Ethernet Adapter list.
     * @param lookup_par Search parameter that is set to the name of the Shared Ethernet Adapter to return.
     * @param num Position of the Shared Ethernet Adapter to return in the partitions list.
     * @return Shared Ethernet Adapter object at the specified position in the list, or null if the Shared Ethernet
     * Adapter was not found.
     */
    public SharedEthernetAdapter getSharedEthernetAdapter(String lookup_par, int num)
    {
        // Same rule as getEtherChannel: the entry at index num, and only if its name matches.
        SharedEthernetAdapter retval = null;
        // Do nothing if list is null.
        if (this.sharedEthernetAdapterList_m != null)
        {
            // Loop through list until found or entire list searched.
            for (int ii=0; (retval == null) && (ii < this.sharedEthernetAdapterList_m.size()); ++ii)
            {
                // Get the next Shared Ethernet Adapter in the list.
                SharedEthernetAdapter sharedEthernetAdapter = this.sharedEthernetAdapterList_m.get(ii);
                // Exit loop if proper Shared Ethernet Adapter in position was found.
                if ((sharedEthernetAdapter.getName().equals(lookup_par)) && (ii == num))
                {
                    retval = sharedEthernetAdapter;
                }
            }
        }
        // Return Shared Ethernet Adapter found.
        return retval;
    }
    /**
     * Returns the number of Shared Ethernet Adapters currently created for this Partition.
     * @return Number of Shared Ethernet Adapter objects created for this Partition.
     */
    public int getNumSharedEthernetAdapters()
    {
        int retval = 0;
        // Add current number of Shared Ethernet Adapter objects to this value.
        if (this.sharedEthernetAdapterList_m != null)
        {
            retval += this.sharedEthernetAdapterList_m.size();
        }
        return retval;
    }

    
    /********************************************************************************
     * Support for StoragePool options.
     ********************************************************************************/  
    /**
     * Returns the list of StoragePool objects created for this Partition.
     * @return List of StoragePool objects for this Partition
     */
    List<StoragePool> getStoragePoolList()
    {
        return this.storagePoolList_m;
    }
    /**
     * Returns a specific StoragePool object based on its name and position
     * in the StoragePool list.
     * @param lookup_par Search parameter that is set to the name of the StoragePool to return.
     * @param num Position of the StoragePool to return in the partitions list.
     * @return StoragePool object at the specified position in the list, or null if the StoragePool
     * was not found.
     */
    public StoragePool getStoragePool(String lookup_par, int num)
    {
        // Same rule as getEtherChannel: the entry at index num, and only if its name matches.
        StoragePool retval = null;
        // Do nothing if list is null.
        if (this.storagePoolList_m != null)
        {
            // Loop through list until found or entire list searched.
            for (int ii=0; (retval == null) && (ii < this.storagePoolList_m.size()); ++ii)
            {
                // Get the next StoragePool in the list.
                StoragePool storagePool = this.storagePoolList_m.get(ii);
                // Exit loop if proper StoragePool in position was found.
                if ((storagePool.getName().equals(lookup_par)) && (ii == num))
                {
                    retval = storagePool;
                }
            }
        }
        // Return StoragePool found.
        return retval;
    }
    /**
     * Returns the number of StoragePools currently created for this Partition.
     * @return Number of StoragePool objects created for this Partition.
     */
    public int getNumStoragePools()
    {
        int retval = 0;
        // Add current number of StoragePool objects to this value.
        if (this.storagePoolList_m != null)
        {
            retval += this.storagePoolList_m.size();
        }
        return retval;
    }
    
    /**
     * Gets the default StoragePool defined for this Partition.
     * @return The default Storage Pool for this Partition. Can be null if not yet defined.
     */
    public StoragePool getDefaultStoragePool()
    {
        return this.defaultStoragePool_m;
    }
    /**
     * Set the default StoragePool defined for this Partition.
     * @param defaultPool The default Storage Pool for this Partition. Can be null if not yet defined.
     */
    public void setDefaultStoragePool(StoragePool defaultPool)
    {
        this.defaultStoragePool_m = defaultPool;
    }
	/**
	 * Returns the ports of all Ethernet parts assigned to this partition, or null if there are none.
	 */
	public Port[] getEthernetPorts() {
		Port[] retval = null;
		Vector<Object> list = new Vector<Object>();
        Tower tmpTower = null;
		SlotGroup tmpGroup;
        PartSlot tmpSlot;
        /* Look through the system looking for possible resources. */       
        for (int ii = 0; ii < this.getContainingConfig().getNumTowers(); ++ii) 
        {
          tmpTower = this.getContainingConfig().getTower(ii);
          
          for (int jj = 0; jj < tmpTower.getNumSlotGroups(); ++jj) 
          {
            tmpGroup = tmpTower.getSlotGroup(jj);
  
            if (tmpGroup.getAssignedPartition() 
            == this.getContainingConfig().getPartitionNum(this))
            {          	
            // Go through each slot and check what part is in it.

              for (int kk = 0; kk < tmpGroup.getNumSlots(); ++kk) 
              {
                tmpSlot = tmpGroup.getSlot(kk);
		 		   Part part = tmpSlot.getAssignedPart();
           if (part != null) 
           {
             String partName = part.getName();
             boolean isEthernet = false;
             // PCI riser cards are never counted. Other PCI cards decide for themselves, and
             // non-PCI parts are judged by the properties. Both checks depend on whether this is
             // an iSeries partition.
             if (part instanceof PCICard) 
             {
               if (!prop.isPCIRiserCard(partName)) 
               {
                 if (((PCICard) part).isIOAEthernet(partName, this.isiSeries())) 
                 {
                   isEthernet = true;
                 }
                }
             } 
             else if (prop.isIOAEthernet(partName, this.isiSeries())) 
             {
               isEthernet = true;
              }    
	 		   	      if (isEthernet) {
                  Port[] portArray 
                  = part.getPortArray();
                  // All ports of every Ethernet part are added, and the method returns null rather
                  // than an empty array when none are found.
                  if ((portArray != null) && (portArray.length > 0)) 
                  {
                    for (int ind1 = 0; ind1 < portArray.length; ++ind1) 
                    {
                      list.add(portArray[ind1]);
                    }
                   }
                 }
                }         
              }
             }
            }
           }
		/* Convert the list to an array. */
        if ((list != null) && (list.size() > 0))
        {
            retval = new Port[list.size()];
            for (int ii = 0; ii < list.size(); ++ii)
            {
                retval[ii] = (Port) list.get(ii);
            }
        }
		return retval;
	}
	
	/**
	 * Returns all disk drives assigned to this partition, or null if there are none.
	 */
	public Disk[] getDiskDrives() {
		Disk[] retval = null;
		Vector<Object> list = new Vector<Object>();
        Tower tmpTower = null;
		SlotGroup tmpGroup;
        PartSlot tmpSlot;
        /* Look through the system looking for possible resources. */       
        for (int ii = 0; ii < this.getContainingConfig().getNumTowers(); ++ii) 
        {
          tmpTower = this.getContainingConfig().getTower(ii);
          
          for (int jj = 0; jj < tmpTower.getNumSlotGroups(); ++jj) 
          {
            tmpGroup = tmpTower.getSlotGroup(jj);
  
            if (tmpGroup.getAssignedPartition() 
            == this.getContainingConfig().getPartitionNum(this))
            {          	
            // Go through each slot and check what part is in it.

              for (int kk = 0; kk < tmpGroup.getNumSlots(); ++kk) 
              {
                tmpSlot = tmpGroup.getSlot(kk);
		 		   Part part = tmpSlot.getAssignedPart();
           if (part != null) 
           {
             String partName = part.getName();
             if (prop.isDriveDisk(partName) ) {
                    // Any part the properties call a disk drive must be a Disk instance, or the
                    // cast throws ClassCastException.
                    list.add ((Disk) part );
             }
           }
        }
       }
      }
     }
		/* Convert the list to an array. */
        if ((list != null) && (list.size() > 0))
        {
            retval = new Disk[list.size()];
            for (int ii = 0; ii < list.size(); ++ii)
            {
                retval[ii] = (Disk) list.get(ii);
            }
        }
		return retval;
	}
		
	/**
	* @return true if the Partition has VIOS Provisioning configured.
	*/
	public boolean containsVIOSProvisioning()
	{
		boolean retval = false;
		LPARConfig config = this.getContainingConfig();
		// Looks itself up through the config by index, so the containing config must be set. The
		// array getters return null for empty lists, which is what the null checks below rely on.
		int current = config.getPartitionNum(this);
		Partition p = config.getPartition(current);
		// Go retrieve the attributes of this Partition.
        EtherChannel[] etherChannels = p.getEtherChannels();
        SANVolume[] sanVolumes = p.getSANVolumes();
        SharedEthernetAdapter[] sharedEthernetAdapters = p.getSharedEthernetAdapters();
        StoragePool[] storagePools = p.getStoragePools();
        // Provisioning exists unless all attributes are null.
		if (!((etherChannels == null) &&
			(sanVolumes == null) &&
			(sharedEthernetAdapters == null) &&
			(storagePools == null)))
		{
			retval = true;
		}
		return retval;
	}
	/**
	* @return the HEA Logical Ports assigned to this Partition.
	*/
	public HEALogicalPort[] getHEALogicalPorts()
	{
		// Returns a new array, empty and never null when there are no ports, unlike the VIO array
		// getters below.
		HEALogicalPort[] retval = new HEALogicalPort[]{};
		return this.heaLogicalPorts_m.toArray(retval);
	}
	/**
	* Assigns the specified Logical Port to this Partition, removing it from its previous owner.
	* @param logicalPort Logical Port to assign.
	*/
	public void assignHEALogicalPort(HEALogicalPort logicalPort)
	{
		// The port is removed from its previous owner before being added here, so no two
		// partitions list it. Reassigning to the same owner removes it and then appends it again.
		Partition oldPart = logicalPort.getOwner();
		if (oldPart != null)
		{
			oldPart.unassignHEALogicalPort(logicalPort);
		}
		this.heaLogicalPorts_m.add(logicalPort);
		logicalPort.setOwner(this);
	}
	/**
	* Removes the assignment of the Logical Port from this Partition.
	* @param logicalPort Logical Port to remove.
	*/
	public void unassignHEALogicalPort(HEALogicalPort logicalPort)
	{
		// The owner is cleared only when this partition actually lists the port.
		if (this.heaLogicalPorts_m.contains(logicalPort))
		{
			logicalPort.setOwner(null);
			this.heaLogicalPorts_m.remove(logicalPort);
		}
	}	
	/**
	 * Checks whether SAN boot is configured for this partition.
	 * @return Either true or false.
	 */
	public boolean isSANBootConfigured() {
	  boolean result = false;
	  LPARConfigProperties props = this.getContainingConfig().getProperties();
	  String systemTower = this.getContainingConfig().getSystemTowerName();
	  // On iSeries only the load source field already resolved is checked, as an IOA or an IOP. An
	  // iSeries partition without a resolved load source falls to the scan of all its parts below.
	  if (this.isiSeries() && this.loadSource != null) {
	    Part bootPart = this.loadSource.getPart();
      if (bootPart != null) {
        String conTypeString = bootPart.getName();
        if ((props.isSANBootIOA(systemTower, conTypeString)) ||
            (props.isSANBootIOP(conTypeString)))
          result = true;
      }
	  }
	  else {
	    // Every other partition is SAN-boot configured if any of its parts is a SAN-boot IOA for
	    // the system tower.
	    List<Part> allParts = this.getContainingConfig().getAllPartsInPartition(this);
	    for (Part p : allParts) {
	      if (props.isSANBootIOA(systemTower, p.getName())) {
	        result = true;
	        break;
	      }
	    }
	  }
	  return result;
	}
	/**
	 * Checks whether a V5R3M0 partition needs V5R3M5.
	 * @return Either true or false.
	 */
	public boolean requiresV5R3M5() {
	  boolean result = false;
	  // Applies only to the exact level V5R3M0. It is true for SAN boot, or when the primary
	  // console IOA has one of the three internal names listed below.
	  if (this.getVersion().equals(V5R3M0)) {
	    if (this.isSANBootConfigured())
	      result = true;
	    else {
	      if (this.getPrimaryConsole() != null && this.getPrimaryConsole().getIOA() != null &&
	            (   (this.getPrimaryConsole().getIOA().getNameInternal().equals("EETH")) ||
	                (this.getPrimaryConsole().getIOA().getNameInternal().equals("5706")) ||
	                (this.getPrimaryConsole().getIOA().getNameInternal().equals("5707"))
	            ))
	        result = true;
	    }
	  }
	  return result;
	}
  /**
	 * Get the name of this profile, or the description if none is set.
	 */
	
  public String getProfileName() {
    if (this.profileName_ == null)
      return this.getDescription();
    else
      return this.profileName_;
  }
  /**
   * Set the name of this profile.  
   */
  public void setProfileName(String newVal) {
    // An empty or null name is stored as null, so getProfileName falls back to the description.
    if ((newVal == null) || newVal.equals(""))
      this.profileName_ = null;
    else
      this.profileName_ = new String(newVal);
  }	
  /**
   * Data protection attribute for i5 LPAR
   */
  public void setDataProtectionSpecify(String dpSpecify) {
    this.dataProtectionSpecify = dpSpecify;
  }	
  public String getDataProtectionSpecify( ) {
    return this.dataProtectionSpecify;
  }
  
  public int getDedicatedProcessors()
  {
	int retval = 0;
    // Go directly to attribute based on processor pool type.
    if (this.getProcessorPoolType() == DEDICATED)
    {
        // If desired value is zero, use the current value.
        retval = (int) this.getDesiredProcessors();
        // The desired count is truncated to whole processors, e.g. 2.5 gives 2. A desired count of
        // 0 falls back to the current count, and a shared pool always gives 0.
        if (retval == 0)
        {
            retval = (int) this.getProcessors();
        }
    }
    return retval;

  }
  
  
  /**
   * Returns the number of shared processors of this partition.
   * @return The number of shared processors.
   */
  public double getSharedProcessors()
  {
  	// Keeps fractions, e.g. 0.5 stays 0.5. A desired value of 0 falls back to the current value,
  	// and a dedicated pool always gives 0.
  	double retval = 0;
      // Go directly to attribute based on processor pool type.
      if (this.getProcessorPoolType() == SHARED)
      {
          // If desired value is zero, use the current value.
          retval = this.getDesiredProcessors();
          if (retval == 0)
          {
              retval = this.getProcessors();
          }
      }
      return retval;

  }
  
	/**
	* This method returns the appropriate type based on whether the 
	* Partition is of type iSeries, AIX, or Linux.
	* @param resourceNames Array of String resource names to choose from.
	* @return The appropriately matched String resource name.
	*/
	protected String selectType(String[] resourceNames)
	{
		// The first name is the default, so the array must hold at least one element. AIX is tried
		// before Linux, so a release supported as both gets "AIXIOA".
		String retval = resourceNames[0];
		if (this.isAixPartition())
		{
				for (int ii = 0; ii < resourceNames.length; ++ii)
				{
						if (resourceNames[ii].equals("AIXIOA"))
						{
								retval = resourceNames[ii];
								break;
						}
				}
		}
		else if (this.isLinux())
		{
				for (int ii = 0; ii < resourceNames.length; ++ii)
				{
						if (resourceNames[ii].equals("LinuxIOA"))
						{
								retval = resourceNames[ii];
								break;
						}
				}
		}
		else
		{
			if (this.isiSeriesAny())
		{
				for (int ii = 0; ii < resourceNames.length; ++ii)
				{
						if (resourceNames[ii].equals("PCIIOA"))
						{
								retval = resourceNames[ii];
							break;
					}
				}
		}
		}
		
		return retval;
	}	
	/**
	 * Returns the number of client and server virtual fibre adapters of this partition.
	 */
	public int getVirtualFibreForPartition() {
		int totalFibreCount;
		VirtualSlotGroup vfibreSlotGroup = this.getVirtualSlotGroup();
		if(vfibreSlotGroup != null) {
			VirtualFibre[] clientVFibre = vfibreSlotGroup.getClientFibre();
			// A null client or server array counts as 0 adapters.
			totalFibreCount = ((clientVFibre == null )?0 : clientVFibre.length);
			VirtualFibre[] serverVFibre = vfibreSlotGroup.getServerFibre();
			totalFibreCount += (serverVFibre == null? 0 : serverVFibre.length);
		}
		else totalFibreCount = 0;
	return totalFibreCount;
}

	public ConfigException changePartitionConsole(boolean primary, Console source)
	{
		ConfigException cexception = null;
		if (primary) this.setPrimaryConsole(source);
		else  this.setAlternateConsole(source);
		// Always returns null, because no check is made here.
		return cexception;
	}
	public static boolean isSwitchable(int partID)
	{
		// True only for the three switchable ids -1, -2 and -3.
		return ((partID == Partition.SwOS400) || (partID == Partition.SwIASP) || (partID == Partition.SwAIX));	
	}

	public EtherChannel[] getEtherChannels()
	{
		// Returns null, not an empty array, when the list is empty. containsVIOSProvisioning
		// depends on this.
		EtherChannel[] retval = null;
		List etherChannels = this.getEtherChannelList();
		if ((etherChannels != null) && (etherChannels.size() > 0))
		{
			retval = new EtherChannel[etherChannels.size()];
			for (int ii = 0; ii < etherChannels.size(); ++ii)
			{
				retval[ii] = (EtherChannel) etherChannels.get(ii);
			}
		}
		return retval;
	}	
	
	public SANVolume[] getSANVolumes()
	{
		SANVolume[] retval = null;
		List sanVolumes = this.getSANVolumeList();
		if ((sanVolumes != null) && (sanVolumes.size() > 0))
		{
			retval = new SANVolume[sanVolumes.size()];
			for (int ii = 0; ii < sanVolumes.size(); ++ii)
			{
				retval[ii] = (SANVolume) sanVolumes.get(ii);
			}
		}
		return retval;
	}	
	
	public SharedEthernetAdapter[] getSharedEthernetAdapters()
	{
		SharedEthernetAdapter[] retval = null;
		List sharedEthernetAdapters = this.getSharedEthernetAdapterList();
		if ((sharedEthernetAdapters != null) && (sharedEthernetAdapters.size() > 0))
		{
			retval = new SharedEthernetAdapter[sharedEthernetAdapters.size()];
			for (int ii = 0; ii < sharedEthernetAdapters.size(); ++ii)
			{
				retval[ii] = (SharedEthernetAdapter) sharedEthernetAdapters.get(ii);
			}
		}
		return retval;
	}	
	
	public StoragePool[] getStoragePools()
	{
		StoragePool[] retval = null;
		List storagePools = this.getStoragePoolList();
		if ((storagePools != null) && (storagePools.size() > 0))
		{
			retval = new StoragePool[storagePools.size()];
			for (int ii = 0; ii < storagePools.size(); ++ii)
			{
				retval[ii] = (StoragePool) storagePools.get(ii);
			}
		}
		return retval;
	}	
}

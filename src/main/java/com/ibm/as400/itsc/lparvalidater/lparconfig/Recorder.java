/*
 * Records each configuration change and each interactive callback of an LPAR configuration session
 * as an XML DOM tree, while passing every call on to the LPARConfig and InfoProvider it wraps.
 * When active, each Config mutation builds a step element with a rising step number, attaches it
 * under the current LPARConfig element, delegates to config, then appends a Result holding the
 * returned or thrown ConfigException. Provider callbacks raised during that delegation nest
 * Callback, Input and Return elements under the same step. Temporary configs buffer their elements
 * so that cancelling removes them and rewinds the step counter, and the tree is serialized to a
 * file, standard output or a string.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serves both as the Config the rest of the program calls and as the InfoProvider given to each
 * wrapped LPARConfig, so the config's calls back to its provider pass through here and are
 * recorded before reaching the real provider held in infoProvider.
 */
public class Recorder implements InfoProvider, Config
{
    /**
     * Shared instance: set by the first createRecorder after a reset, and not replaced by later
     * ones until resetRecorder clears it.
     */
    private static Recorder recorder = null;
    /**
     * Written to the root only by the three-argument factory; when it is null the record date
     * comes from the properties instead.
     */
    private String                       fixupDate    = null;
    /**
     * Written as the root's record date only when the first date argument is also non-null and
     * this string is non-empty.
     */
    private String                       recordDate   = null;
    /**
     * When false, every operation still delegates, but no element is built and step does not
     * advance.
     */
    private boolean                      active       = true;
    /**
     * Real provider that every InfoProvider callback is forwarded to after its inputs are
     * recorded.
     */
    private InfoProvider                 infoProvider = null;
    /**
     * Target of every delegated Config call; replaced by initConfig, setSystem, tempConfig,
     * tempCancel and tempCommit.
     */
    private LPARConfig                   config       = null;
    /**
     * Config that tempCommit makes current; set when temp collection begins.
     */
    private LPARConfig                   tempConfig   = null;
    private Document                     doc          = null;
    private Element                      root         = null;
    /**
     * Config element that was current before the last initConfig; tempCancel goes back to it when
     * it removes the current one. Only one level is kept, so nested new configs cannot be unwound
     * past it.
     */
    private Element                      prevConfigElement = null;
    /**
     * Parent of every step element; attachStepElement throws while it is null, so a config must be
     * set through setNewConfig or setRestoreConfig before any step is recorded.
     */
    private Element                      curConfigElement = null;
    /**
     * Every element attached while collectingTemp is true, in attach order; tempCancel detaches
     * each one and tempCommit only forgets them.
     */
    private Vector<Element>				 tempElements = new Vector<Element>();
    /**
     * Step element that Result and Callback children go under; each record method resets it, so
     * callbacks and results always land on the latest step.
     */
    private Element                      curPartElement    = null;
    /**
     * Latest Callback element; openInput and openReturn hang their children on it.
     */
    private Element                      curCallBackElement = null;
    private Element                      curInputElement = null;
    private Element                      curReturnElement = null;
    /**
     * Value of step when temp collection began, restored on cancel so the discarded steps' numbers
     * are reused.
     */
    private int                          saveStep         = 0;
    /**
     * True between tempConfig and tempCancel or tempCommit; while set, attached elements are also
     * kept in tempElements.
     */
    private boolean                      collectingTemp   = false;
    private LPARConfigProperties properties = null;
    /**
     * Next step number; each record reads it and post-increments, so the first recorded step gets
     * "1" and step becomes 2.
     */
    private int                          step             = 1;
    /**
     * While true, setSystem switches config without writing a SwitchSystem step.
     */
    private boolean 					 parseStepAddingSysTower = false;
    
    /**
     * Attribute name, used on group tower, TowerParms and FinSysTower elements.
     */
    public static final String           RACKID              = "rackid";
    /**
     * Element names from here on; RECORD_ELEMENT is the root and CONFIG_ELEMENT holds the steps
     * recorded for one config.
     */
    public static final String			 RECORD_ELEMENT = "LPARRecordDump";
    public static final String			 CONFIG_ELEMENT = "LPARConfig";
    public static final String 			 SYS_TOWER_ADD_ELEMENT  = "AddSysTower";
    public static final String 			 FIN_SYS_TOWER_ELEMENT  = "FinSysTower";
    public static final String 			 EDIT_TOWER_ELEMENT     = "EditTower";
    public static final String			 EXP_TOWER_ADD_ELEMENT  = "AddExpTower";
    public static final String 			 SINGLE_TOWER_ADD_ELEMENT  = "AddSingleTower";
    public static final String 			 GRP_TOWER_ADD_ELEMENT  = "AddGrpTower";
    public static final String 			 TOWER_ELEMENT          = "Tower";
    public static final String	 		 PARTITION_ADD_ELEMENT  = "AddPartition";
    public static final String	 		 PARTITION_MEMORY_ADD_ELEMENT  = "AddMemoryPartition";
    public static final String			 DISK_ADD_ELEMENT               = "AddDisk"; 
    public static final String			 AIXIOA_ADD_ELEMENT             = "AddAIXIOA";
    public static final String			 CDROM_ADD_ELEMENT              = "AddCDROM";
    public static final String			 HSLRIO_ADD_ELEMENT             = "AddHSLRIO";
    public static final String			 INFINIBAND_ADD_ELEMENT         = "AddInfiniBand";
    public static final String			 LINUXIOA_ADD_ELEMENT           = "AddLinuxIOA";
    public static final String			 PCIIOA_ADD_ELEMENT             = "AddPCIIOA";
    public static final String			 PCIIOP_ADD_ELEMENT             = "AddPCIIOP";
    public static final String			 REPEATER_ADD_ELEMENT           = "AddRepeater"; 
    public static final String			 DISKCACHE_ADD_ELEMENT          = "AddDiskCache"; 
    public static final String			 TAPE_ADD_ELEMENT               = "AddTape"; 
    public static final String			 AIXIOA_REMOVE_ELEMENT             = "RemoveAIXIOA";
    public static final String 			 TOWER_REMOVE_ELEMENT              = "RemoveTower";
    public static final String 			 SINGLE_TOWER_REMOVE_ELEMENT       = "RemoveSingleTower";
    public static final String 			 PARTITION_REMOVE_ELEMENT          = "RemovePartition";
    public static final String 			 REMOVE_PARTITION_AND_PARTS_ELEMENT = "RemovePartitionAndParts";
    public static final String			 DISK_REMOVE_ELEMENT               = "RemoveDisk"; 
    public static final String			 CDROM_REMOVE_ELEMENT              = "RemoveCDROM";
    public static final String			 HSLRIO_REMOVE_ELEMENT             = "RemoveHSLRIO";
    public static final String			 INFINIBAND_REMOVE_ELEMENT         = "RemoveInfiniBand";
    public static final String			 LINUXIOA_REMOVE_ELEMENT           = "RemoveLinuxIOA";
    public static final String			 PCIIOA_REMOVE_ELEMENT             = "RemovePCIIOA";
    public static final String			 PCIIOP_REMOVE_ELEMENT             = "RemovePCIIOP";
    public static final String			 REPEATER_REMOVE_ELEMENT           = "RemoveRepeater"; 
    public static final String			 DISKCACHE_REMOVE_ELEMENT          = "RemoveDiskCache"; 
    public static final String			 TAPE_REMOVE_ELEMENT               = "RemoveTape"; 
    public static final String		 	 CHANGE_PARTITION_ELEMENT       = "ChangePartition";
    public static final String		 	 CHANGE_CONTROLLING_DISK_IOA    = "ChangeControllingDiskIOA";
    /**
     * Result is appended by partReturn to each step; Message and ConfigException hold the
     * exception detail beneath it.
     */
    public static final String		 	 RESULT_ELEMENT                 = "Result";
    public static final String		 	 MESSAGE_ELEMENT                = "Message";
    public static final String		 	 CFG_EXCEPTION_ELEMENT          = "ConfigException";
    public static final String			 LIST_ELEMENT                   = "List";
    public static final String			 SWITCH_SYSTEM_ELEMENT          = "SwitchSystem"; 
    public static final String			 REMOVE_SYSTEM_ELEMENT          = "RemoveSystem";
    /**
     * List, ListItem, Selected, Callback, Input, Return and Null make up the callback records
     * built by callbackEntry, openInput, openReturn, selectFrom and selected.
     */
    public static final String			 LIST_ITEM_ELEMENT              = "ListItem";
    public static final String			 SELECTED_ELEMENT               = "Selected";
    public static final String			 CALLBACK_ELEMENT               = "Callback";
    public static final String			 EXCEPTION_ELEMENT              = "Exception";
    public static final String			 INPUT_ELEMENT                  = "Input";
    public static final String			 RETURN_ELEMENT                 = "Return";
    public static final String			 DRIVEASSIGN_ELEMENT            = "DriveAssignment";
    public static final String			 DRIVEBAY_ELEMENT               = "Drivebay";
    public static final String			 PARMS_ELEMENT                  = "Parms";
    public static final String			 RESTORE_ELEMENT                = "Restore";
    public static final String			 TOWER_HASHMAP_ELEMENT          = "TowerHashMap";
    public static final String			 TOWER_PARMS_ELEMENT            = "TowerParms";
    public static final String			 NULL_ELEMENT                   = "Null";
    public static final String           VALIDATE_ELEMENT               = "ValidatePartitions";
    public static final String			 REMOVE_VIRT_DEVICE_ELEMENT     = "RemoveVirtualDevice"; 
    public static final String			 CLEAR_VIRT_SER_MAP_ELEMENT     = "ClearVirtualSerialMapping"; 
    public static final String			 CLEAR_VIRT_SCSI_MAP_ELEMENT    = "ClearVirtualSCSIMapping"; 
    public static final String			 CLEAR_VIRT_FIBRE_MAP_ELEMENT   = "ClearVirtualFibreMapping"; 
    public static final String			 CHANGE_VIRT_LAN_ELEMENT        = "ChangeVirtualLan"; 
    public static final String			 CHANGE_VIRT_SER_MAP_ELEMENT    = "ChangeVirtualSerialMapping"; 
    public static final String			 CHANGE_VIRT_SCSI_MAP_ELEMENT   = "ChangeVirtualSCSIMapping"; 
    public static final String			 CHANGE_VIRT_FIBRE_MAP_ELEMENT  = "ChangeVirtualFibreMapping"; 
    public static final String			 CHANGE_VIRT_DEVICE_ELEMENT     = "ChangeVirtualDevice"; 
    public static final String			 ADD_VIRT_DEVICE_ELEMENT        = "AddVirtualDevice"; 
    public static final String			 CHANGE_CONSOLE_ELEMENT         = "ChangeConsole";
    public static final String			 COPY_TOWER_ELEMENT             = "CopyTower";
    public static final String			 PASTE_TOWER_ELEMENT            = "PasteTower";
    public static final String			 ADDITIONAL_FEATURES_ELEMENT    = "AdditionalFeatures";
    public static final String			 PART_ELEMENT                   = "Part";

    // these are the attributes
    public static final String STEP             = "step";
    /**
     * NAME through PARTITION_NUM are attribute names set on the step elements.
     */
    public static final String NAME             = "name";
    public static final String	 TYPE             = "type";
    public static final String PATH             = "path";
    public static final String TEXT             = "text";
    public static final String CLASS            = "class";
    public static final String TIME             = "time";
    public static final String RECORD_DATE      = "recordDate";
    public static final String FIXUP_DATE       = "fixupDate";
    public static final String EXISTING         = "existing";
    public static final String SEVERITY         = "severity";
    public static final String IASP             = "IASP";
    public static final String METHOD           = "method";
    public static final String NUMBER           = "number";
    public static final String QUANTITY         = "quantity";
    public static final String SYSTEM_INDEX     = "systemIndex";
    public static final String TOWER_INDEX      = "towerIndex";
    public static final String PARTITION_INDEX  = "partitionIndex";
    public static final String PEER_PARTITION_INDEX  = "peerPartitionIndex";
    public static final String GROUP_INDEX      = "groupIndex";
    public static final String SLOT_INDEX       = "slotIndex";
    public static final String VALUE            = "value";
    public static final String PARTITION_NUM    = "partitionNum";
    public static final String RETURN           = "return";
    /**
     * ERROR, WARNING and NULL serve as attribute values; partReturn writes one of them into a
     * Result's value.
     */
    public static final String ERROR            = "ERROR";
    public static final String WARNING          = "WARNING";
    public static final String SUCCESS          = "SUCCESS";
    public static final String TOWER            = "tower";
    public static final String PART             = "part";
    public static final String SLOTNAME         = "slot";
    public static final String NUMDRIVES        = "num-drives";
    public static final String CONTROLIOA       = "controllingIOA";
    public static final String PRIMARY_RELEASE   = "primaryRelease";
    public static final String SECONDARY_RELEASE = "secondaryRelease";
    public static final String PROC_FEATURE_CODE = "procFeatureCode";
    public static final String PACKAGE_FEATURE_CODE = "packageFeatureCode";
    public static final String PERMITTED_CONSOLE_SLOTS = "permittedConsoleSlots";
    public static final String PERMITTED_ECS_SLOTS     = "permittedECSSlots";
    public static final String PERMITTED_ECS_CARDS     = "permittedECSCards";
    public static final String SERVER_FEATURE_CODE = "serverFeatureCode";
    public static final String TOTAL_PROCESSORS    = "totalProcessors";
    public static final String SHARED_PROCESSORS   = "sharedProcessors";
    public static final String DEDICATED_PROCESSORS = "dedicatedProcessors";
    public static final String INTERACTIVE_FEATURE = "interactiveFeature";
    public static final String OS_VERSION          = "osVersion";
    public static final String MEMORY              = "memory";
    public static final String DESIRED_MEMORY      = "desMemory";
    public static final String NUM_PROCESSORS      = "numProc";
    public static final String BATCH_CPW           = "batchCPW";
    public static final String TOTAL_CPW           = "totalCPW";
    public static final String MAX_MEMORY          = "maxMemory";
    public static final String VIRTUAL_SLOTS       	= "virtualSlots";
    public static final String VIRTUAL_ETHERNET_SLOTS   = "virtualEthernetSlots";
    public static final String VIRTUAL_SERIAL_SLOTS     = "virtualSerialSlots";
    public static final String VIRTUAL_CLIENT_SCSI_SLOTS    = "virtualClientSCSISlots";
    public static final String VIRTUAL_SERVER_SCSI_SLOTS    = "virtualServerSCSISlots";
    public static final String VIRTUAL_CLIENT_FIBRE_SLOTS	= "virtualClientFibreSlots";
    public static final String VIRTUAL_SERVER_FIBRE_SLOTS   = "virtualServerFibreSlots";
    public static final String PROC_POOL_TYPE     			= "procPool";
    public static final String PRIMARY_CONSOLE_TOWER    	= "primaryConsoleTower";
    public static final String PRIMARY_CONSOLE_SLOT    		= "primaryConsoleSlot";
    public static final String SECONDARY_CONSOLE_TOWER    	= "secondaryConsoleTower";
    public static final String SECONDARY_CONSOLE_SLOT    	= "secondaryConsoleSlot";
    public static final String SET_LOAD_SOURCE     			= "setLoadSource";
    public static final String LOAD_SOURCE_TOWER    		= "loadSourceTower";
    public static final String LOAD_SOURCE_SLOT    			= "loadSourceSlot";
    public static final String SET_ALT_RESTART_DEVICE   	= "setAlternateRestartDevice";
    public static final String ALT_RESTART_DEVICE_TOWER    	= "alternateRestartDeviceTower";
    public static final String ALT_RESTART_DEVICE_SLOT    	= "alternateRestartDeviceSlot";
    public static final String UNCAPPED_MAX					= "uncappedMax";
    public static final String UNCAPPED_TYPE				= "uncappedType";
    public static final String INTERACTIVE_CPW_PCT			= "intCPWpct";
    public static final String INTERACTIVE_CPW				= "intCPW";
    public static final String PRIMARY                      = "primary";
    public static final String SPECIFY                      = "specify";
    public static final String DESCRIPTION                  = "description";
    public static final String WHERE                        = "where";
    /**
     * The literal "null" marks absent towers, slots, consoles and results in attribute values.
     */
    public static final String NULL                         = "null";
    public static final String SYSTEM_QUANTITY              = "systemQuantity";
    public static final String SYSTEM_NAME                  = "systemName";
    public static final String LAST_SYSTEM_WIZARD_ACTION    = "lastSystemWizardAction";
    public static final String SELECTION_RESULT				= "SelectionResult";
    public static final String OWNED = "owned";
    public static final String SHARED = "shared";
    public static final String SHARED_SYSTEM_ID = "sharedSystemID";
    public static final String SHARED_FEATURE = "SharedFeature";
    public static final String SHARED_TOWER_DESC = "SharedTowerDesc";
    public static final String EXPANSION_PACKAGE_FEATURE = "ExpansionPackageFeature";

    /**
     * Attribute names and type values written for virtual device steps; VSLOT_TYPE takes Disk,
     * Ethernet or Serial and VDISK_TYPE takes Client or Server.
     */
    public static final String VLAN_ID                    = "virtualLanID";
    public static final String CLIENT_PARTITION           = "clientPartition";
    public static final String SERVER_PARTITION           = "serverPartition";
    public static final String CLIENT_SLOT_INDEX          = "clientSlot";
    public static final String SERVER_SLOT_INDEX          = "serverSlot";
    public static final String OLD_SLOT_INDEX             = "oldSlot";
    public static final String NEW_SLOT_INDEX             = "newSlot";
    public static final String VSLOT_ID                   = "VSlotID";
    public static final String PEER_VSLOT_ID              = "peerVSlotID";
    public static final String VSLOT_TYPE                 = "VSlotType";
    public static final String VDISK_TYPE                 = "VDiskType";
    public static final String VSERIAL_TYPE               = "VSerialType";
    public static final String VSLOT_TYPE_DISK            = "Disk";
    public static final String VSLOT_TYPE_ETHERNET        = "Ethernet";
    public static final String VSLOT_TYPE_SERIAL          = "Serial";
    public static final String VDISK_TYPE_CLIENT         = "Client";
    public static final String VDISK_TYPE_SERVER          = "Server";

    /**
     * Each is written as "true" on FinSysTower only when the config has that validation switched
     * on; otherwise the attribute is left out.
     */
    public static final String CONSOLE_VALIDATION             = "consoleValidation";
    public static final String LOAD_SOURCE_VALIDATION         = "loadSourceValidation";
    public static final String PARTITION_VALIDATION           = "partitionValidation";

    /**
     * Clears only the shared reference, so the next createRecorder becomes the shared instance;
     * recorders already handed out keep working.
     */
    public static void resetRecorder()
    {	
    	recorder = null;
    }
    /**
     * The two dates go to the root element; the provider must be non-null because finishCreate
     * calls it.
     */
    public static Recorder createRecorder(InfoProvider provider, String fixupDate, String recordDate)
    {
    	Recorder recorder = new Recorder(provider, fixupDate, recordDate);
    	finishCreate(recorder);
    	return recorder;
    }
    /**
     * Without dates, init writes the current date from the properties as the record date.
     */
    public static Recorder createRecorder(InfoProvider provider)
    {
    	Recorder recorder = new Recorder(provider);
    	finishCreate(recorder);
    	return recorder;
    }
    /**
     * Points the provider at the new recorder, then at the shared one, so afterwards the
     * provider's config is the shared recorder; that is the new recorder only when none was shared
     * yet.
     */
    private static void finishCreate(Recorder recorder)
    {
       InfoProvider infoProvider = recorder.getProvider();
       infoProvider.setConfig(recorder);
       if (Recorder.recorder == null)
       {
    	   Recorder.recorder = recorder;
       }
       infoProvider.setConfig(Recorder.recorder);
    }
    /**
     * Returns null until a recorder has been created, and again after resetRecorder.
     */
    public static Recorder getRecorder()
    {
    	return recorder;
    }
    public void output(String fileName) throws ConfigException
    {
    	outputToFile(fileName);
    }
    public String output() throws ConfigException
    {
    	return outputToString();
    }
    
    /**
     * Same effect as setInfoProvider; the new provider receives all later callbacks.
     */
    public void setProvider(InfoProvider infoProvider)
    {
    	this.infoProvider = infoProvider;
    }
    public InfoProvider getProvider()
    {
    	return infoProvider;
    }
    /**
     * Fields are assigned before init because init reads both dates when it builds the root.
     */
    private Recorder(InfoProvider infoProvider, String fixupDate, String recordDate)
    {
    	this.fixupDate = fixupDate;
    	this.infoProvider = infoProvider;
    	this.recordDate = recordDate;
    	init();
    }
    private Recorder(InfoProvider infoProvider)
    {
    	this.infoProvider = infoProvider;
    	init();
    }
    /**
     * Registers this recorder as the provider's config, loads the properties and builds a new
     * document whose single child is the root element, stamped with the creation time and a record
     * date.
     */
    private void init()
    {
    	if (infoProvider != null)
    		infoProvider.setConfig(this);
    	properties = LPARConfigProperties.getProperties();
        try
        {
        	// With a null namespace and doctype, the document's only child is the root element;
        	// setActive relies on this when it appends to the document's last child.
        	doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null, RECORD_ELEMENT, null);
        	root = doc.getDocumentElement();
        	root.setAttribute(TIME, getTimeStamp());
        	// The recorded date applies only alongside the first date argument, and an empty
        	// string is skipped.
        	if (fixupDate != null)
        	{
        		root.setAttribute(FIXUP_DATE, fixupDate);
        		if (recordDate != null && recordDate.length() > 0)
        		{
        			root.setAttribute(RECORD_DATE, recordDate);
        		}
        	}
        	else
        		// set current date
        		root.setAttribute(RECORD_DATE, Integer.toString(properties.getCurrentDate()));
        	
        }
        catch (Exception e)
        {
        	// Any failure while building the document leaves the recorder unusable, so
        	// construction is aborted.
        	throw new RuntimeException("Unable to Initialize Recorder Document");
        }
    }
    /**
     * tempConfig must run first so that collectingTemp is already true when newConfig adds the new
     * LPARConfig element; cancelling then removes the whole element with its steps. Throws if a
     * temp config is already being collected.
     */
    public void setNewConfig(LPARConfig nyConfig)
    {
    	tempConfig(nyConfig);
       	nyConfig.setInfoProvider(this);
       	newConfig(nyConfig);
    }
    /**
     * Starts a new LPARConfig element outside temp collection, records a Restore step naming the
     * path, and makes this recorder the provider of every system in the list so their callbacks
     * are recorded too.
     */
    public void setRestoreConfig(LVTSystemList systemList, LPARConfig nyConfig, String path)
    {

    	newConfig(nyConfig);

    	// The Restore step needs the config element that newConfig has just created while active.
    	if (active)
    		restoreConfigRecord(path);
    	
    	LPARConfig configs[] = systemList.getSystems();
    	
    	for (int l = 0; l < configs.length; ++l)
    	{
    		configs[l].setInfoProvider(this);
    	}

    }
    /**
     * Step with the restore path; it does not set curPartElement, so no Result or Callback
     * attaches to it.
     */
    private void restoreConfigRecord(String path)
    {
    	Element elem = doc.createElement(RESTORE_ELEMENT);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(PATH, path);
    	attachStepElement(elem);
    }
    /**
     * Throws while no config element exists; otherwise appends the step and, during temp
     * collection, also remembers it so tempCancel can detach it.
     */
    private void attachStepElement(Element elem)
    {
    	if (curConfigElement == null)
    	{
    		RuntimeException re = new RuntimeException("CurConfig is null");
    		re.printStackTrace();
    		throw re;

    	}
		curConfigElement.appendChild(elem);
		if (collectingTemp)
			tempElements.add(elem);
    	
    }
    /**
     * Delegates to setSystem, which may also record a SwitchSystem step.
     */
    public void switchSystem(LPARConfig newConfig, int systemIndex)
    {
    	setSystem(newConfig, systemIndex);
    }
    /**
     * Records the step only; it does not delegate and leaves curPartElement on the previous step.
     */
    public void removeSystem()
    {
    	Element elem = doc.createElement(REMOVE_SYSTEM_ELEMENT);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	attachStepElement(elem);
    }
    /**
     * Unlike setNewConfig no new config element is made, so temp steps attach under the existing
     * one and a cancel removes them one at a time.
     */
    public void setTempConfig(LPARConfig nyConfig)
    {
    	tempConfig(nyConfig);
 
       	nyConfig.setInfoProvider(this);
    }
    /**
     * The argument becomes the current config again after the temp records are dropped.
     */
    public void cancelTempConfig(LPARConfig nyConfig)
    {
    	tempCancel(nyConfig);
    }
    /**
     * Ends temp collection first so that the partition memory and FinSysTower records written by
     * finishedSysTower stay in the tree, then commits the wrapped config.
     */
    public void commit() throws ConfigException 
    {
    	if (collectingTemp)
    		tempCommit();

       	finishedSysTower();
    	config.commit();
    }
    /**
     * Records the step, sets the load source directly on the partition, and always records and
     * returns a null result because that setter yields no ConfigException.
     */
    public ConfigException changePartitionLoadSource(int partitionNum, LoadSource source) throws ConfigException 
    { 
    	ConfigException cfgEx = null;
    	if (active)
    		setPartitionLoadSource(partitionNum, source);
       	config.getPartition(partitionNum).setLoadSource(source);
    	
    	
       	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    } 
    /**
     * Same order as the load source change: record, set on the partition, then record a null
     * result.
     */
    public ConfigException changePartitionAlternateRestartDevice(int partitionNum, AlternateRestartDevice aRD) throws ConfigException 
    { 
    	ConfigException cfgEx = null;
    	if (active)
    		setPartitionAlternateRestartDevice(partitionNum, aRD);
       	config.getPartition(partitionNum).setAlternateRestartDevice(aRD);
    	
    	
       	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * The partition's own change method supplies the ConfigException recorded as the Result.
     */
    public ConfigException changePartitionConsole( int partitionNum,
		   boolean primaryConsole, Console newConsole) throws ConfigException
       {
    	if (active)
    		setPartitionConsole(primaryConsole, partitionNum, newConsole);
    	ConfigException cfgEx = config.getPartition(partitionNum).changePartitionConsole(primaryConsole, newConsole);
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
       }
    /**
     * Shows the order most mutations use: record the step, delegate, then add a Result to the same
     * step. A thrown ConfigException is recorded and rethrown, while a returned one is recorded
     * and returned; with no exception the Result value is "null".
     */
    public ConfigException changePartition(int towerIndex,
			                                       int slotGroupIndex,
			                                       int partitionNumber,
			                                       String slot) throws ConfigException
    {
    	if (active)
    		changePartitionRecord(CHANGE_PARTITION_ELEMENT, towerIndex, slotGroupIndex, partitionNumber, slot);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.changePartition(towerIndex, slotGroupIndex, partitionNumber, slot);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Picks the element by kind: a tower the properties class as a system unit, then a TowerGroup,
     * and any other TowerBase is cast to Tower as an expansion tower.
     */
    public ConfigException addTower(TowerBase tb) throws ConfigException
    {
		if (properties.isSystemUnit(tb.getName()))
		{
			if (active)
				addSysTowerRecord(SYS_TOWER_ADD_ELEMENT, tb);
		}
		else if (tb instanceof TowerGroup)
		{
			if (active)
				addGrpTowerRecord(GRP_TOWER_ADD_ELEMENT, (TowerGroup)tb);
		}
		else
			if (active)
				addExpTowerRecord(EXP_TOWER_ADD_ELEMENT, (Tower)tb);


       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addTower(tb);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Recorded with the description of the tower or of a group's first tower.
     */
    public ConfigException copyTower(TowerBase tb) throws ConfigException
    {
    	if (active)
    		addCopyTowerRecord(COPY_TOWER_ELEMENT, tb);

       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.copyTower(tb);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Pastes whatever the wrapped config copied; the record holds only the step number.
     */
    public ConfigException pasteTower() throws ConfigException
    {
    	if (active)
    		addPasteTowerRecord(PASTE_TOWER_ELEMENT);
 
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.pasteTower();
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
   }
    
    /**
     * The recorded tower index is always "0".
     */
    public ConfigException addSingleTower(Tower twr) throws ConfigException
    {
    	if (active)
    		addSingleTowerRecord(SINGLE_TOWER_ADD_ELEMENT, twr);
 
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addSingleTower(twr);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * removeTowerRecord throws a RuntimeException before delegation when the tower is not in the
     * config, so nothing is removed or recorded.
     */
    public ConfigException removeTower(Tower tower) throws ConfigException
    {
    	if (active)
    		removeTowerRecord(TOWER_REMOVE_ELEMENT, tower);
 
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeTower(tower);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Uses the same element name as removeSystem, but sets curPartElement so the Result attaches
     * to this step.
     */
    public ConfigException remove() throws ConfigException
    {
       	ConfigException cfgEx = null;
       	if (active)
       	{
       		Element elem = doc.createElement(REMOVE_SYSTEM_ELEMENT);
        	elem.setAttribute(STEP, Integer.toString(step++));
        	attachStepElement(elem);
       		curPartElement = elem;
       	}
    	try
    	{
    		cfgEx = config.remove();
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    public ConfigException removeSingleTower(Tower tower) throws ConfigException
    {
    	if (active)
    		removeTowerRecord(SINGLE_TOWER_REMOVE_ELEMENT, tower);
 
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeSingleTower(tower);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * The record copies the partition's attributes before the config adds it.
     */
    public ConfigException addPartition(Partition partition) throws ConfigException
    {
    	if (active)
    		addPartitionRecord(PARTITION_ADD_ELEMENT, partition);
 
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addPartition(partition);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Records only the index passed in, not the partition's name.
     */
    public ConfigException removePartition(int partNumIdx) throws ConfigException
    {
    	if (active)
    		removePartitionRecord(PARTITION_REMOVE_ELEMENT, partNumIdx);
 
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removePartition(partNumIdx);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Same record shape as removePartition under a different element name.
     */
    public ConfigException removePartitionAndParts(int partNumIdx) throws ConfigException
    {
       	ConfigException cfgEx = null;
       	if (active)
    		removePartitionRecord(REMOVE_PARTITION_AND_PARTS_ELEMENT, partNumIdx);
 
       	try
    	{
    		cfgEx = config.removePartitionAndParts(partNumIdx);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * The where text is read from the config before the disk is added, so the slot must already
     * exist; config gets null parms.
     */
    public ConfigException addDisk( int towerIndex,
			                                int slotGrpIdx,
			                                int slotIdx,
			                                Disk partObj,
			                                int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(DISK_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addDisk(towerIndex, slotGrpIdx, slotIdx, partObj, partition, null);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException addHSLRIO( int towerIndex,
			                                  int slotGrpIdx,
			                                  int slotIdx,
			                                  HSLRIO partObj,
			                                  int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(HSLRIO_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addHSLRIO(towerIndex, slotGrpIdx, slotIdx, partObj, partition);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException addInfiniBand( int towerIndex,
			                                      int slotGrpIdx,
			                                      int slotIdx,
			                                      InfiniBand partObj,
			                                      int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(INFINIBAND_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addInfiniBand(towerIndex, slotGrpIdx, slotIdx, partObj, partition);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Passes null parms to the config, like addDisk.
     */
    public ConfigException addCDROM( int towerIndex,
			                                 int slotGrpIdx,
			                                 int slotIdx,
			                                 CDROM partObj,
			                                 int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(CDROM_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addCDROM(towerIndex, slotGrpIdx, slotIdx, partObj, partition, null);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Delegates to this class's own six-argument addDiskCache rather than config's, so the drive
     * bay and controlling IOA handling below runs here, and its callback to the provider is not
     * recorded.
     */
    public ConfigException addDiskCache( int towerIndex,
  		   int slotGrpIdx,
  		   int slotIdx,
  			DiskCache partObj,
  			int partition) throws ConfigException
    {
	if (active)
		addPartRecord(DISKCACHE_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
	ConfigException cfgEx = null;
	try
	{
		cfgEx = addDiskCache(towerIndex, slotGrpIdx, slotIdx, partObj, partition, null);
	}
	catch (ConfigException ce)
	{
		if (active)
			partReturn(ce);
		throw ce;
	}
	if (active)
		partReturn(cfgEx);
	return cfgEx;
    }
    
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException addLinuxIOA( int towerIndex,
			                                    int slotGrpIdx,
			                                    int slotIdx,
			                                    LinuxIOA partObj,
			                                    int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(LINUXIOA_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addLinuxIOA(towerIndex, slotGrpIdx, slotIdx, partObj, partition);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException addAIXIOA( int towerIndex,
			                                  int slotGrpIdx,
			                                  int slotIdx,
			                                  AIXIOA partObj,
			                                  int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(AIXIOA_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addAIXIOA(towerIndex, slotGrpIdx, slotIdx, partObj, partition);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException addPCIIOA( int towerIndex,
			                                  int slotGrpIdx,
			                                  int slotIdx,
			                                  PCIIOA partObj,
			                                  int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(PCIIOA_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addPCIIOA(towerIndex, slotGrpIdx, slotIdx, partObj, partition);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }	
    /**
     * The value returned by config.addRepeater is kept and written as the Result, and a thrown
     * exception is recorded before it is rethrown.
     */
    public ConfigException addRepeater( int towerIndex,
    		                 int slotGrpIdx,
    		                 int slotIdx,
    		                 Repeater partObj,
    		                 int partition) throws ConfigException
	{
		ConfigException cfgEx = null;
		if (active)
			addPartRecord(REPEATER_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
		try
		{
			cfgEx = config.addRepeater(towerIndex, slotGrpIdx, slotIdx, partObj, partition);
		}
		catch (ConfigException ce)
		{
			if (active)
				partReturn(ce);
			throw ce;
		}
		if (active)
			partReturn(cfgEx);
		return cfgEx;
	}
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException addPCIIOP( int towerIndex,
			                                  int slotGrpIdx,
			                                  int slotIdx,
			                                  PCIIOP partObj,
			                                  int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(PCIIOP_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addPCIIOP(towerIndex, slotGrpIdx, slotIdx, partObj, partition);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Passes null parms to the config, like addDisk and addCDROM.
     */
    public ConfigException addTape( int towerIndex,
			                                int slotGrpIdx,
			                                int slotIdx,
			                                Tape partObj,
			                                int partition) throws ConfigException
    {
    	if (active)
    		addPartRecord(TAPE_ADD_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addTape(towerIndex, slotGrpIdx, slotIdx, partObj, partition, null);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * The step is attached before its Part children are added; a null feature set records an empty
     * step.
     */
    public ConfigException setAdditionalFeatures(AdditionalFeatures additionalFeatures) throws ConfigException 
    { 
       	if (active)
       		addAdditionalFeaturesRecord(ADDITIONAL_FEATURES_ELEMENT, additionalFeatures);
       	ConfigException cfgEx = null;
       	try
    	{
    		cfgEx = config.setAdditionalFeatures( additionalFeatures);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Keeps the text after the last dot of the runtime class name: a class "a.b.Disk" gives
     * "Disk", and a name without dots is returned whole.
     */
    public String getClassShortName(Object o)
    {
    	String fullName = o.getClass().getName();
    	int pos = fullName.lastIndexOf(".");
    	return fullName.substring(pos+1);
    }
    /**
     * Builds the element name from the part's class, so a part of class Tape gives "AddTape", the
     * same name addTape uses.
     */
    public ConfigException addPartCommon( int towerIndex,
			                                      int slotGrpIdx,
			                                      int slotIdx,
			                                      Part partObj,
			                                      int partition) throws ConfigException
    {
    	String elementName = "Add" + getClassShortName(partObj);
    	if (active)
    		addPartRecord(elementName, towerIndex, slotGrpIdx, slotIdx, partObj, partition);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.addPartCommon(towerIndex, slotGrpIdx, slotIdx, partObj, partition, null);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Builds "Remove" plus the class short name, matching the names used by the typed remove
     * methods.
     */
    public ConfigException removePartCommon( int towerIndex,
			                                         int slotGrpIdx,
			                                         int slotIdx,
			                                         Part partObj) throws ConfigException
   {
	   String elementName = "Remove" + getClassShortName(partObj);
	   if (active)
		   removePartRecord(elementName, towerIndex, slotGrpIdx, slotIdx, partObj);
	   ConfigException cfgEx = null;
	   try
	   {
		   cfgEx = config.removePartCommon(towerIndex, slotGrpIdx, slotIdx, partObj);
	   }
	   catch (ConfigException ce)
	   {
		   if (active)
			   partReturn(ce);
		   throw ce;
	   }
	   if (active)
		   partReturn(cfgEx);
	   return cfgEx;
   }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removeAIXIOA( int towerIndex,
			                                     int slotGrpIdx,
			                                     int slotIdx,
			                                     AIXIOA partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(AIXIOA_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeAIXIOA(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
   }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removeCDROM( int towerIndex,
			                                int slotGrpIdx,
			                                int slotIdx,
			                                CDROM partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(CDROM_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeCDROM(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * The where text is computed from the config before removal, while the slot still holds the
     * disk.
     */
    public ConfigException removeDisk( int towerIndex,
			                               int slotGrpIdx,
			                               int slotIdx,
			                               Disk partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(DISK_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeDisk(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Delegates to the config's removeDiskCache; unlike the add, none of this class's drive bay
     * handling runs.
     */
    public ConfigException removeDiskCache( int towerIndex,
			        int slotGrpIdx,
			        int slotIdx,
			        DiskCache partObj) throws ConfigException
    {
	if (active)
		removePartRecord(DISKCACHE_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
	ConfigException cfgEx = null;
	try
	{
		cfgEx = config.removeDiskCache(towerIndex, slotGrpIdx, slotIdx, partObj);
	}
	catch (ConfigException ce)
	{
		if (active)
			partReturn(ce);
		throw ce;
	}
	if (active)
		partReturn(cfgEx);
	return cfgEx;
    }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removeHSLRIO( int towerIndex,
			                                     int slotGrpIdx,
			                                     int slotIdx,
			                                     HSLRIO partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(HSLRIO_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeHSLRIO(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removeInfiniBand( int towerIndex,
			                                         int slotGrpIdx,
			                                         int slotIdx,
			                                         InfiniBand partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(INFINIBAND_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeInfiniBand(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removeLinuxIOA( int towerIndex,
			                                       int slotGrpIdx,
			                                       int slotIdx,
			                                       LinuxIOA partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(LINUXIOA_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeLinuxIOA(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removePCIIOA( int towerIndex,
			                                     int slotGrpIdx,
			                                     int slotIdx,
			                                     PCIIOA partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(PCIIOA_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removePCIIOA(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removeRepeater( int towerIndex,
    		                 int slotGrpIdx,
    		                 int slotIdx,
    		                 Repeater partObj) throws ConfigException
	{
		if (active)
			removePartRecord(REPEATER_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
		ConfigException cfgEx = null;
		try
		{
			cfgEx = config.removeRepeater(towerIndex, slotGrpIdx, slotIdx, partObj);
		}
		catch (ConfigException ce)
		{
			if (active)
				partReturn(ce);
			throw ce;
		}
		if (active)
			partReturn(cfgEx);
		return cfgEx;
	}
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removePCIIOP( int towerIndex,
			                                     int slotGrpIdx,
			                                     int slotIdx,
			                                     PCIIOP partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(PCIIOP_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removePCIIOP(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Records and delegates following the same record, delegate, result order.
     */
    public ConfigException removeTape( int towerIndex,
			                               int slotGrpIdx,
			                               int slotIdx,
			                               Tape partObj) throws ConfigException
    {
    	if (active)
    		removePartRecord(TAPE_REMOVE_ELEMENT, towerIndex, slotGrpIdx, slotIdx, partObj);
       	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.removeTape(towerIndex, slotGrpIdx, slotIdx, partObj);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }

    /**
     * Records the expansion tower's type, sharing details and build requisites; the package
     * feature attribute is written only when the tower has one.
     */
    private void addExpTowerRecord(String elemName, Tower tower)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(DESCRIPTION, tower.getDescription());
    	elem.setAttribute(TYPE, getTowerType(tower));
    	elem.setAttribute(IASP, Boolean.toString(tower.isSwIASPTwr()));
    	elem.setAttribute(SHARED, Boolean.toString(tower.isShared()));
    	elem.setAttribute(OWNED, Boolean.toString(tower.isOwned()));
    	elem.setAttribute(SHARED_SYSTEM_ID, Integer.toString(tower.getSharingSystemID()));
    	elem.setAttribute(SHARED_FEATURE, tower.getSharingFeature());
    	elem.setAttribute(SHARED_TOWER_DESC, tower.getSharingTowerDesc());
    	if (tower.getPackageFeatureForExpansionTower() != null)
    		elem.setAttribute(EXPANSION_PACKAGE_FEATURE, tower.getPackageFeatureForExpansionTower());
    	attachStepElement(elem);
    	curPartElement = elem;
    	
    	// The requisite map child is added after curPartElement is set, so it comes before any
    	// Result or Callback under this step.
    	addTowerHashMap(TOWER_HASHMAP_ELEMENT, tower.getBuildTowerRequisiteMap(), elem);

    }
    
    /**
     * Records only the type, description and a fixed tower index of "0".
     */
    private void addSingleTowerRecord(String elemName, Tower tower)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(TYPE, getTowerType(tower));
    	elem.setAttribute(DESCRIPTION, tower.getDescription());
    	elem.setAttribute(TOWER_INDEX, "0");
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    
    /**
     * A group is recorded through its first tower's description, so the group must hold at least
     * one tower.
     */
    private void addCopyTowerRecord(String elemName, TowerBase tb)
    {
    	Tower tower = null;
    	if (tb instanceof TowerGroup)
    		tower = ((TowerGroup)tb).getTower(0);
    	else
    		tower = (Tower)tb;
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(DESCRIPTION, tower.getDescription());
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    /**
     * Step with no attributes besides its number, so Result and Callback children have a place to
     * attach.
     */
    private void addPasteTowerRecord(String elemName)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    
    /**
     * Takes the text after the first "Tower_" in the tower's className: "Tower_XYZ" gives "XYZ",
     * and a name without that prefix gives "UnknownTowerType".
     */
    private String getTowerType(TowerBase tb)
    {
    	String towerType = "UnknownTowerType";
        String className = tb.className();
        String prefix = "Tower_";
        int pos = className.indexOf(prefix);
        if (pos > -1)
        	towerType = className.substring(pos+prefix.length());
        return towerType;
    }
    /**
     * Records the group's type, count and rack, its requisite map, then one Tower child per member
     * in index order with name, description and the IASP flag.
     */
    private void addGrpTowerRecord(String  elemName, TowerGroup tg)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(TYPE, getTowerType(tg));
    	elem.setAttribute(NUMBER, Integer.toString(tg.getNumTowers()));
    	elem.setAttribute(RACKID, tg.getRackID());
    	attachStepElement(elem);
    	curPartElement = elem;
    	
    	addTowerHashMap(TOWER_HASHMAP_ELEMENT, tg.getBuildTowerRequisiteMap(), elem);

    	int numTowers = tg.getNumTowers();
    	for (int t = 0; t < numTowers; ++t)
    	{
    		Tower tower = tg.getTower(t);
        	Element towerElem = doc.createElement(TOWER_ELEMENT);
        	towerElem.setAttribute(NAME, tower.getName());
        	towerElem.setAttribute(DESCRIPTION, tower.getDescription());
        	towerElem.setAttribute(IASP, Boolean.toString(tower.isSwIASPTwr()));

        	elem.appendChild(towerElem);    		
    	}
    }
    /**
     * Reads the wizard action from the current config, so a config must be set. Build parameters
     * come from the tower itself or from a group's first tower.
     */
    private void addSysTowerRecord(String elemName, TowerBase tb)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(TYPE, getTowerType(tb));
    	elem.setAttribute(LAST_SYSTEM_WIZARD_ACTION, Integer.toString(config.getWizardAction()));
    	
    	
    	attachStepElement(elem);
    	curPartElement = elem;
    	Tower tower = null;
    	if (tb instanceof TowerGroup)
    		tower = ((TowerGroup)tb).getTower(0);
    	else
    		tower = (Tower)tb;
    	
    	addTowerHashMap(TOWER_HASHMAP_ELEMENT, tb.getBuildTowerRequisiteMap(), elem);
    	
    	Element parmElem = doc.createElement(TOWER_PARMS_ELEMENT);
    	parmElem.setAttribute(NAME,               tower.getName());
    	parmElem.setAttribute(INTERACTIVE_FEATURE,     tower.getInteractiveFeature());
    	parmElem.setAttribute(MEMORY,             Double.toString(tower.getMemory()));
    	parmElem.setAttribute(PACKAGE_FEATURE_CODE,    tower.getPackageFeatureCode());
    	parmElem.setAttribute(PRIMARY_RELEASE,    tower.getPrimaryPartitionRls());
    	parmElem.setAttribute(PROC_FEATURE_CODE,       tower.getProcessorFeatureCode());
    	parmElem.setAttribute(RACKID,             tower.getRackID());
    	parmElem.setAttribute(SECONDARY_RELEASE,  tower.getSecondaryPartitionRls());
    	parmElem.setAttribute(SERVER_FEATURE_CODE,     tower.getServerFeatureCode());
    	parmElem.setAttribute(TOTAL_PROCESSORS,   Integer.toString(tower.getTotalProcessors()));
    	
    	elem.appendChild(parmElem);
 
    }
    /**
     * Writes one memory record per partition in index order; each record is a separate step with
     * its own number.
     */
    private void addPartitionMemory()
    {
    	int numPartitions = config.getNumPartitions();
    	for (int i = 0; i < numPartitions; ++i)
    	{
    		addPartitionMemoryRecord(PARTITION_MEMORY_ADD_ELEMENT, config.getPartition(i));
   		
    	}
    }

    /**
     * Runs on commit: partition memory records first, then a FinSysTower step with the first
     * tower's final processor, memory and feature settings plus system quantity, name and
     * validation flags.
     */
    private void finishedSysTower()
    {
    	if (active)
    		addPartitionMemory();
    	Tower tower = config.getTower(0);
    	if (active)
    	{
    		Element elem = doc.createElement(FIN_SYS_TOWER_ELEMENT);
    		elem.setAttribute(STEP, Integer.toString(step++));
    		elem.setAttribute(NAME, tower.getName());
    		elem.setAttribute(SECONDARY_RELEASE, tower.getSecondaryPartitionRls());
    		elem.setAttribute(SHARED_PROCESSORS, Double.toString(tower.getSharedProcessors()));
    		elem.setAttribute(DEDICATED_PROCESSORS, Integer.toString(tower.getDedicatedProcessors()));
    		elem.setAttribute(TOTAL_CPW, Integer.toString(tower.getTotalCPW()));
    		elem.setAttribute(PROC_FEATURE_CODE, tower.getProcessorFeatureCode());
    		elem.setAttribute(PACKAGE_FEATURE_CODE, tower.getPackageFeatureCode());
    		elem.setAttribute(SERVER_FEATURE_CODE, tower.getServerFeatureCode());
    		elem.setAttribute(PRIMARY_RELEASE, tower.getPrimaryPartitionRls());
    		elem.setAttribute(TOTAL_PROCESSORS, Integer.toString(tower.getTotalProcessors()));
    		elem.setAttribute(INTERACTIVE_FEATURE, tower.getInteractiveFeature());
    		elem.setAttribute(MEMORY, Double.toString(tower.getMemory()));
    		elem.setAttribute(SYSTEM_QUANTITY, Integer.toString(config.getSystemQuantity()));
    	    elem.setAttribute(SYSTEM_NAME, config.getSystemName());
    	    elem.setAttribute(RACKID, tower.getRackID());
    	    if (config.isConsoleValidationOn())
    	    	elem.setAttribute(CONSOLE_VALIDATION, "true");
    	    if (config.isLoadSourceValidationOn())
    	    	elem.setAttribute(LOAD_SOURCE_VALIDATION, "true");
    	    if (config.isPartitionValidationOn())
    	    	elem.setAttribute(PARTITION_VALIDATION, "true");
    	    // Appended directly rather than through attachStepElement, so it is not tracked for
    	    // temp cancel and does not become curPartElement.
    	    curConfigElement.appendChild(elem);
    	}
    }
    /**
     * Always appends the map element, empty when the map is null; each entry becomes one
     * attribute, so keys must be legal XML attribute names or setAttribute throws.
     */
    private void addTowerHashMap(String elemName, HashMap<String, String> properties, Element elem)
    {
    	Element tmap = doc.createElement(elemName);
    	elem.appendChild(tmap);
    	if (properties != null)
        	for (String key : properties.keySet())
        	{
        		String value = properties.get(key);
        		tmap.setAttribute(key, value);
        	}
    }

    /**
     * The selection result is the new IOA's toString text.
     */
    private void changeControllingDiskIOARecord(String elemName, String selectionResult, int towerIndex, String slot)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	 	
    	elem.setAttribute(SELECTION_RESULT, selectionResult);
    	elem.setAttribute(TOWER_INDEX, Integer.toString(towerIndex));
    	elem.setAttribute(SLOTNAME, slot);

    	attachStepElement(elem); 
    	
    	curPartElement = elem;
    }
    
    /**
     * Records the part's name, location, indices, partition number and OS version; the where text
     * is resolved before the part is added.
     */
    private void addPartRecord(String elemName, // Name of Element
    		                      int towerIndex,
                                  int groupIndex,
                                  int slotIndex,
                                  Part part,
                                  int partitionNum)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(NAME, part.getName());
    	elem.setAttribute(WHERE, getWhere(towerIndex, groupIndex, slotIndex));
    	elem.setAttribute(TOWER_INDEX, Integer.toString(towerIndex));
    	elem.setAttribute(GROUP_INDEX, Integer.toString(groupIndex));
    	elem.setAttribute(SLOT_INDEX, Integer.toString(slotIndex));
    	elem.setAttribute(PARTITION_NUM, Integer.toString(partitionNum));
    	elem.setAttribute(OS_VERSION, part.getOsVersion());

    	attachStepElement(elem); 
    	
    	curPartElement = elem;
    }
    /**
     * One Part child per feature records its short class name, name, quantity and existing count;
     * a null feature array leaves the step without children.
     */
    private void addAdditionalFeaturesRecord(String elemName, AdditionalFeatures additionalFeatures)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	attachStepElement(elem); 
    	if (additionalFeatures != null)
    	{
    		Part parts[] = additionalFeatures.getFeatures();
    		if (parts != null)
    		{
    			for (int r = 0; r < parts.length; ++r)
    			{
    				 Part p = parts[r];
    				 Element pe = doc.createElement(PART_ELEMENT);
    				 pe.setAttribute(CLASS, getUnqualifiedPartName(p));
    				 pe.setAttribute(NAME, p.getName());
    				 pe.setAttribute(QUANTITY, Integer.toString(p.getQuantity()));
    				 pe.setAttribute(EXISTING, Integer.toString(p.getNumExisting()));
    				 elem.appendChild(pe);
    			}
    		}
    	}
     	curPartElement = elem;
    }
    /**
     * Same result as getClassShortName; substring(0) on a dotless name would also return it whole.
     */
    private String getUnqualifiedPartName(Part p)
    {
       	String className = p.getClass().getName();
       	int pos = className.lastIndexOf('.');
       	if (pos != -1)
       		className = className.substring(pos+1);
       	return className;
    }
    
    /**
     * Shared by validate and validateExt, so the two are indistinguishable in the record.
     */
    private void addValidateRecord()
    {
    	Element elem = doc.createElement(VALIDATE_ELEMENT);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	attachStepElement(elem); 
     	curPartElement = elem;
    }
    /**
     * Joins the slot's name and the tower's description with a colon; slot "C3" in a tower
     * described "Main" gives "C3:Main". The tower, slot group and slot must all exist in the
     * current config.
     */
    private String getWhere(int tower, int slotGroup, int slot)
    {
    	Tower towerObj = null;

      towerObj = config.getTower(tower);
    	SlotGroup slotGrpObj = towerObj.getSlotGroup(slotGroup);
    	PartSlot slotObj = slotGrpObj.getSlot(slot);

    	return slotObj.getName() + ':' + towerObj.getDescription();
    }
    /**
     * Snapshot of the partition's processor, CPW, memory, pool and uncapped settings taken before
     * the config adds it.
     */
    private void addPartitionRecord(String elementName,  Partition partition)
    {
    	Element elem = doc.createElement(elementName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(NAME, partition.getName());
    	elem.setAttribute(DESCRIPTION, partition.getDescription());
    	elem.setAttribute(OS_VERSION, partition.getVersion());
    	elem.setAttribute(NUM_PROCESSORS, Float.toString(partition.getProcessors()));
    	elem.setAttribute(PRIMARY, Boolean.toString(partition.isPrimary()));
    	elem.setAttribute(BATCH_CPW, Integer.toString(partition.getBatchCPW()));
    	elem.setAttribute(MEMORY, Integer.toString(partition.getMemory()));
    	elem.setAttribute(PROC_POOL_TYPE, Integer.toString(partition.getProcessorPoolType()));
    	elem.setAttribute(UNCAPPED_MAX, Integer.toString(partition.getM_uncappedMax()));
    	elem.setAttribute(UNCAPPED_TYPE, Integer.toString(partition.getM_uncappedType()));
    	elem.setAttribute(INTERACTIVE_CPW_PCT, Float.toString(partition.getInteractiveCPWPercent()));
    	elem.setAttribute(INTERACTIVE_CPW, Integer.toString(partition.getInteractiveCPW()));
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    /**
     * Snapshot of memory limits and virtual device counts per type, written at commit after all
     * changes.
     */
    private void addPartitionMemoryRecord(String elementName,  Partition partition)
    {
    	Element elem = doc.createElement(elementName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(NAME, partition.getName());
    	elem.setAttribute(DESCRIPTION, partition.getDescription());
    	elem.setAttribute(OS_VERSION, partition.getVersion());
    	elem.setAttribute(MEMORY, Integer.toString(partition.getMemory()));
    	elem.setAttribute(MAX_MEMORY, Integer.toString(partition.getMaxMemory()));
    	elem.setAttribute(DESIRED_MEMORY, Integer.toString(partition.getDesiredMemory()));
    	elem.setAttribute(VIRTUAL_SLOTS, Integer.toString(partition.getVirtualSlotDevices()));
    	elem.setAttribute(VIRTUAL_ETHERNET_SLOTS, Integer.toString(partition.getVirtualEthernetDevices()));
    	elem.setAttribute(VIRTUAL_SERIAL_SLOTS, Integer.toString(partition.getVirtualSerialDevices()));
    	elem.setAttribute(VIRTUAL_CLIENT_SCSI_SLOTS, Integer.toString(partition.getVirtualClientSCSIDevices()));
    	elem.setAttribute(VIRTUAL_SERVER_SCSI_SLOTS, Integer.toString(partition.getVirtualServerSCSIDevices()));
    	elem.setAttribute(VIRTUAL_CLIENT_FIBRE_SLOTS, Integer.toString(partition.getVirtualClientFibreDevices()));
    	elem.setAttribute(VIRTUAL_SERVER_FIBRE_SLOTS, Integer.toString(partition.getVirtualServerFibreDevices()));
    	attachStepElement(elem);
    	curPartElement = elem;
    }

    /**
     * Public so it can be called directly; it writes the step without delegating.
     */
    public void changePartitionRecord(String elemName, int towerIndex, int slotGrpIdx, int partition, String slotName)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(TOWER_INDEX, Integer.toString(towerIndex));
    	elem.setAttribute(GROUP_INDEX, Integer.toString(slotGrpIdx));
    	elem.setAttribute(SLOTNAME, slotName);
    	elem.setAttribute(PARTITION_NUM, Integer.toString(partition));
    	attachStepElement(elem);
       	curPartElement = elem;
    }
    /**
     * Tower and slot come from the load source's part; a null source or a source without a part
     * records only the partition number.
     */
    public void setPartitionLoadSource(int number, LoadSource src)
    {
    	Element elem = doc.createElement(SET_LOAD_SOURCE);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(PARTITION_NUM, Integer.toString(number));
    	if (src != null && src.getPart() != null)
    	{
    		elem.setAttribute(TOWER, src.getPart().getContainingTower().getDescription());
    		elem.setAttribute(SLOTNAME, src.getPart().getContainingSlot().getName());
    	}
    	attachStepElement(elem); 
    	curPartElement = elem;
    }
    /**
     * Same shape as the load source record: tower and slot only when a part is present.
     */
    public void setPartitionAlternateRestartDevice(int number, AlternateRestartDevice arD)
    {
    	Element elem = doc.createElement(SET_ALT_RESTART_DEVICE);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(PARTITION_NUM, Integer.toString(number));
    	if (arD != null && arD.getPart() != null)
    	{
    		elem.setAttribute(TOWER, arD.getPart().getContainingTower().getDescription());
    		elem.setAttribute(SLOTNAME, arD.getPart().getContainingSlot().getName());
    	}
    	attachStepElement(elem); 
    	curPartElement = elem;
    }
    /**
     * All three location attributes start as "null"; an IOA's tower and slot take precedence,
     * otherwise the console's specify text is used when present.
     */
    public void setPartitionConsole(boolean primary, int number, Console console)
    {
    	Element elem = doc.createElement(CHANGE_CONSOLE_ELEMENT);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(PARTITION_NUM, Integer.toString(number));
    	
    	elem.setAttribute(SPECIFY, NULL);
    	elem.setAttribute(TOWER, NULL);
    	elem.setAttribute(SLOTNAME, NULL);
    		
       	if (console != null)
    	{
    		if (console.getIOA() != null)
    		{
    			elem.setAttribute(TOWER, console.getIOA().getContainingTower().getDescription());
    			elem.setAttribute(SLOTNAME, console.getIOA().getContainingSlot().getName());
    		}
    		else if (console.getSpecify() != null)
    			elem.setAttribute(SPECIFY, console.getSpecify());
    	}
    	elem.setAttribute(PRIMARY, Boolean.toString(primary));
    	attachStepElement(elem); 
    	curPartElement = elem;
    }
    /**
     * A null tower is recorded as name "null" with index -99; a tower the config cannot find
     * aborts with a RuntimeException before any element is made or step advances.
     */
    private void removeTowerRecord(String elementName, Tower tower)
    {
    	String towerName = NULL;
    	int towerIndex = -99;
    	if (tower != null)
    	{
    		towerIndex = config.getTowerIndex(tower);
    		towerName = tower.getName();
    		if (towerIndex == -1)
    			throw new RuntimeException("Tower to remove (" + towerName + ") not found in Config");

    	}
    	Element elem = doc.createElement(elementName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(NAME, towerName);
    	elem.setAttribute(TOWER_INDEX, Integer.toString(towerIndex));

    	attachStepElement(elem);
    	curPartElement = elem;
    }
    /**
     * Records the index passed in as the partition index.
     */
    private void removePartitionRecord(String elementName,  int partitionIndex)
    {
    	Element elem = doc.createElement(elementName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(PARTITION_INDEX, Integer.toString(partitionIndex));
    	
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    /**
     * Always switches the config, but records SwitchSystem only when a config element exists,
     * recording is active and no system tower add step is being parsed.
     */
    private void setSystem(LPARConfig nyConfig, int systemIndex)
    {
    	this.config = nyConfig;
       	if (curConfigElement != null && active && !parseStepAddingSysTower)
        {
        	Element elem = doc.createElement(SWITCH_SYSTEM_ELEMENT);
        	elem.setAttribute(STEP, Integer.toString(step++));
        	elem.setAttribute(SYSTEM_INDEX, Integer.toString(systemIndex));
        	attachStepElement(elem);

        }
    }
    /**
     * The name is written only for a non-null part, and the where text is resolved from the config
     * as it is before removal.
     */
    private void removePartRecord(  String elementName, // Name of Element
    	                  		 int towerIndex,
                                 int groupIndex,
                                 int slotIndex,
                                 Part part)
   {
   	Element elem = doc.createElement(elementName);
   	elem.setAttribute(STEP, Integer.toString(step++));
   	if (part != null)
   		elem.setAttribute(NAME, part.getName());
   	elem.setAttribute(WHERE, getWhere(towerIndex, groupIndex, slotIndex));
   	elem.setAttribute(TOWER_INDEX, Integer.toString(towerIndex));
   	elem.setAttribute(GROUP_INDEX, Integer.toString(groupIndex));
   	elem.setAttribute(SLOT_INDEX, Integer.toString(slotIndex));
    curPartElement = elem;

   	attachStepElement(elem);
   }
    /**
     * Nests the callback under the current step, so it shows which mutation triggered the provider
     * call; a step must have been recorded first.
     */
    private void callbackEntry(String  calledMethod)
    {
    	Element elem = doc.createElement(CALLBACK_ELEMENT);
    	elem.setAttribute(METHOD, calledMethod);
    	curPartElement.appendChild(elem);
    	curCallBackElement = elem;
    }
    /**
     * Input holds the arguments handed to the provider.
     */
    private void openInput()
    {
    	Element elem = doc.createElement(INPUT_ELEMENT);
    	curCallBackElement.appendChild(elem);
    	curInputElement = elem;
    }
    /**
     * Return is created before the provider runs and filled afterward by selected,
     * driveAssignReturn or putCfgException.
     */
    private void openReturn()
    {
    	Element elem = doc.createElement(RETURN_ELEMENT);
    	curCallBackElement.appendChild(elem);
    	curReturnElement = elem;
    }
    /**
     * Each choice is recorded through toString, so entries must be non-null; the number attribute
     * is the array length.
     */
    private void selectFrom(Object choice[])
    {
    	Element elem = doc.createElement(LIST_ELEMENT);
    	elem.setAttribute(NUMBER, Integer.toString(choice.length));
    	curInputElement.appendChild(elem);
    	for (int i = 0; i < choice.length; ++i)
    	{
    		Element iElem = doc.createElement(LIST_ITEM_ELEMENT);
    		iElem.setAttribute(VALUE, choice[i].toString());
    		elem.appendChild(iElem);
    	}
    }
    /**
     * Records the first extra argument as the tower attribute and the second as the part
     * attribute.
     */
    private void selectFrom(String choice[], String twrName, String partname)
    {
    	Element elem = doc.createElement(LIST_ELEMENT);
    	elem.setAttribute(NUMBER, Integer.toString(choice.length));
    	elem.setAttribute(TOWER, twrName);
    	elem.setAttribute(PART, partname);
    	curInputElement.appendChild(elem);
    	for (int i = 0; i < choice.length; ++i)
    	{
    		Element iElem = doc.createElement(LIST_ITEM_ELEMENT);
    		iElem.setAttribute(VALUE, choice[i]);
    		elem.appendChild(iElem);
    	}
    }
    /**
     * Records each allowed value in array order.
     */
    private void selectFrom(int choice[])
    {
    	Element elem = doc.createElement(LIST_ELEMENT);
    	elem.setAttribute(NUMBER, Integer.toString(choice.length));
    	curInputElement.appendChild(elem);
    	for (int i = 0; i < choice.length; ++i)
    	{
    		Element iElem = doc.createElement(LIST_ITEM_ELEMENT);
    		iElem.setAttribute(VALUE, Integer.toString(choice[i]));
    		elem.appendChild(iElem);
    	}
    }

    /**
     * A null or empty selection records a Null element instead of Selected.
     */
    private void selected(String choice)
    {
    	if (choice == null || choice.length() <= 0)
    	{
    		Element elem = doc.createElement(NULL_ELEMENT);
    		curReturnElement.appendChild(elem);
    	}
       	else
    	{
    		Element elem = doc.createElement(SELECTED_ELEMENT);
    		elem.setAttribute(VALUE, choice);
    		curReturnElement.appendChild(elem);
    	}
    }
    /**
     * A null IOA records Null; otherwise its toString text is the selected value.
     */
    private void selected(ControllingIOA choice)
    {
    	if (choice == null)
    	{
    		Element elem = doc.createElement(NULL_ELEMENT);
    		curReturnElement.appendChild(elem);
    	}
       	else
    	{
    		Element elem = doc.createElement(SELECTED_ELEMENT);
    		elem.setAttribute(VALUE, choice.toString());
 			curReturnElement.appendChild(elem);
    	}
    }
    /**
     * An int has no empty case, so Selected is always written.
     */
    private void selected(int choice)
    {
    	Element elem = doc.createElement(SELECTED_ELEMENT);
    	elem.setAttribute(VALUE, Integer.toString(choice));
    	curReturnElement.appendChild(elem);
    }
    /**
     * Severities up to ConfigException.WARNING are recorded as WARNING, higher ones as ERROR, each
     * with the exception detail; no exception records the value "null".
     */
    private void partReturn(ConfigException exception)
    {
    	Element retElem = doc.createElement(RESULT_ELEMENT);
    	curPartElement.appendChild(retElem);
    	if (exception != null)
    	{
    		if (exception.getSeverity() <= ConfigException.WARNING)
    			retElem.setAttribute(VALUE, WARNING);
    		else 
    			retElem.setAttribute(VALUE, ERROR);
    		putCfgException(exception, retElem);
    	}
    	else
    		retElem.setAttribute(VALUE, NULL);
    }
    /**
     * One Message child per entry of the exception's message list, in order; each entry is cast to
     * String.
     */
    private void putCfgException(ConfigException exception, Element retElem)
    {
    	Element elem = doc.createElement(CFG_EXCEPTION_ELEMENT );
    	elem.setAttribute(SEVERITY, exception.getSeverityStg());
     	retElem.appendChild(elem);
     	Vector allMessages = exception.getAllMessages();
     	for (int i = 0; i < allMessages.size(); ++i)
     	{
     		Element elem1 = doc.createElement(MESSAGE_ELEMENT);
     		elem1.setAttribute(TEXT, (String)allMessages.get(i));
     		elem.appendChild(elem1);
     	}   	
    }
    /**
     * A null assignment records a Null child; otherwise one Drivebay per slot name with its drive
     * count.
     */
    private void driveAssignReturn(DriveAssignment driveAssign)
    {
    	Element driveAssignElem = doc.createElement(DRIVEASSIGN_ELEMENT);
    	curReturnElement.appendChild(driveAssignElem);
    	if (driveAssign == null)
    		driveAssignElem.appendChild(doc.createElement(NULL_ELEMENT));
    	else
    	{
    		String slotNames[] = driveAssign.getSlotNames();
    		for (int i = 0; i < slotNames.length; ++i)
    		{
    			Element driveBayElem = doc.createElement(DRIVEBAY_ELEMENT);
    			driveBayElem.setAttribute(SLOTNAME, slotNames[i]);
    			driveBayElem.setAttribute(NUMDRIVES, Integer.toString(driveAssign.getNumDrives(slotNames[i])));
    			driveAssignElem.appendChild(driveBayElem);
    		}
    	}
    }
    /**
     * Records the controlling IOA, tower name and slot.
     */
    private void driveAssignInput(ControllingIOA controlIOA, Tower tower, String slotName, int driveCount)
    {
    	Element parmsElem = doc.createElement(PARMS_ELEMENT);
    	parmsElem.setAttribute(CONTROLIOA,    controlIOA.toString());
    	parmsElem.setAttribute(TOWER, tower.getName());
    	parmsElem.setAttribute(SLOTNAME, slotName);
    	curInputElement.appendChild(parmsElem);
    }
   /**
    * Only the tower's name is recorded.
    */
   private void controllingIOAInput(Tower tower)
    {
    	Element parmsElem = doc.createElement(PARMS_ELEMENT);
       	parmsElem.setAttribute(TOWER, tower.getName());
      	curInputElement.appendChild(parmsElem);
    }
    /**
     * Records its first argument under the tower attribute and the second under the part
     * attribute.
     */
    private void partitionIOAInput(String selectedController, String selectedTower)
    {
    	Element parmsElem = doc.createElement(PARMS_ELEMENT);
    	parmsElem.setAttribute(TOWER, selectedController);
    	parmsElem.setAttribute(PART, selectedTower);
    	curInputElement.appendChild(parmsElem);
    }
    
    /**
     * A null or empty file name prints the XML to standard output; otherwise the file is
     * overwritten, and an IO failure becomes an ERROR ConfigException naming the file.
     */
    public void outputToFile(String fileName) throws ConfigException
    {
    	String docString =formatDocument(doc);
    	if (fileName == null || fileName.length() <= 0)
    	{
    		System.out.println(docString);
    	}
    	else
		try
		{
			FileWriter writer = new FileWriter(fileName);
			try
			{
				writer.write(docString);
			}
			finally
			{
				// The writer is closed even when the write fails, before the exception reaches the
				// outer handler.
				writer.close();
			}
    	}
		catch (IOException e)
		{
			 e.printStackTrace();
	    	throw new ConfigException(ConfigException.ERROR, "Unexpected exception trying to write Config Record File: " + fileName);
		} 
    }
    
    /**
     * Serializes the whole tree as it stands, so it can be called repeatedly during a session.
     */
    public String outputToString() throws ConfigException
    {
    	return formatDocument(doc);
    }

    
    /**
     * Five M letters give the full month name, and hh is the hour on a twelve-hour clock.
     */
    private String getTimeStamp()
   {
  	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMMMM.dd hh:mm:ss");
  	 return sdf.format(new Date(System.currentTimeMillis()));
 }
  
    /**
     * Records the allowed drive counts as the input list and the provider's choice as the selected
     * value.
     */
    public int
    getNumDisksToAdd(int maxDrives[])
    {
   	 if (active)
   	 {
   		 callbackEntry("getNumDisksToAdd");
   		 openInput();
			 selectFrom(maxDrives);
			 openReturn();
   	 } 
   	 int nDrives = infoProvider.getNumDisksToAdd(maxDrives);
   	 if (active)
   		 selected(nDrives);
   	 return nDrives;
    }
    
    /**
     * A ConfigException from the provider is recorded inside Return, in place of a selection,
     * before it is rethrown.
     */
    public ControllingIOA
    determineControllingIOA(Tower tower, ControllingIOA ioaAvail[]) throws ConfigException 
    {
   	 if (active)
   	 {
   		 callbackEntry("determineControllingIOA");
   		 openInput();
   		 controllingIOAInput(tower);
			 selectFrom(ioaAvail);
			 openReturn();
   	 } 
   	 ControllingIOA retValue = null;
   	 try
   	 {
   		 retValue = infoProvider.determineControllingIOA(tower, ioaAvail);
   	 }
   	 catch (ConfigException ce)
   	 {
   		 if (active)
   			 putCfgException(ce, curReturnElement);
   		 throw ce;
   	 }
   	 if (active)
   		 selected(retValue);
   	 return retValue;
    }
    
    /**
     * The location is passed to the provider but is not part of the recorded input.
     */
    public ControllingIOA
    determineControllingIOA(Tower tower, ControllingIOA ioaAvail[], String  location) throws ConfigException
    {
   	 if (active)
   	 {
   		 callbackEntry("determineControllingIOA");
   		 openInput();
   		 controllingIOAInput(tower);
 			 selectFrom(ioaAvail);
   		 openReturn();
   	 } 
  	 ControllingIOA retValue = null;
   	 try
   	 {
   	 retValue = infoProvider.determineControllingIOA(tower, ioaAvail, location);
   	 }
   	 catch (ConfigException ce)
   	 {
   		 if (active)
   			 putCfgException(ce, curReturnElement);
   		 throw ce;
   	 }
   	 if (active)
   		 selected(retValue);
   	 return retValue;
    }
   	
    /**
     * The choice and tower strings are recorded both in Parms and on the List element, in the same
     * argument order.
     */
    public String determinePartitionIOA(String[] selectPartition, String choice, String tower)
    {
   	 if (active)
   	 {
   		 callbackEntry("determinePartitionIOA");
   		 openInput();
   		 partitionIOAInput(choice, tower);
			 selectFrom(selectPartition, choice, tower);
			 openReturn();
   	 } 
   	 String selectedPartition = infoProvider.determinePartitionIOA(selectPartition, choice, tower);
   	 if (active)
   		 selected(selectedPartition);
   	 return selectedPartition;
    }

    /**
     * The input records the IOA, tower and slot; the result is recorded as drive bays with their
     * drive counts.
     */
    public DriveAssignment
    getDriveAssignment(ControllingIOA ctrlIOA, Tower tower, String slotName, int availableDrives)
    {
   	 if (active)
   	 {
   		 callbackEntry("getDriveAssignment");
   		 openInput();
   		 driveAssignInput(ctrlIOA, tower, slotName, availableDrives);
		 openReturn();
   	 } 
   	 DriveAssignment driveAssignment = infoProvider.getDriveAssignment(ctrlIOA, tower, slotName, availableDrives);
   	 if (active)
   		 driveAssignReturn(driveAssignment);
   	 return driveAssignment;
    }
   	
    /**
     * A String array matches the Object[] overload of selectFrom, so each partition name is
     * recorded through toString.
     */
    public String selectPartition(String[] partitions )
    {
   	 if (active)
   	 {
   		 callbackEntry("selectPartition");
   		 openInput();
   		 selectFrom(partitions);
			 openReturn();
   	 } 
   	 String selectedPartition = infoProvider.selectPartition(partitions);
   	 if (active)
   		 selected(selectedPartition);
   	 return selectedPartition;
    }
    
    /**
     * Records a ValidatePartitions step so the validation result has a step to attach to.
     */
    public ConfigException validate() throws ConfigException 
    {
    	if (active)
    		addValidateRecord();
    	ConfigException cfgEx = null;
    	try
    	{
    		cfgEx = config.validate();
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}
    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }

    /**
     * Every new config, temporary or not, gets its own LPARConfig element through initConfig.
     */
    private void newConfig(LPARConfig config)
    {
    	initConfig(config);
    }
	/**
	 * Only one temp config may be collected at a time; the current step is saved so a cancel can
	 * rewind numbering.
	 */
	private void tempConfig(LPARConfig tempConfig)
	{
		if (collectingTemp)
			throw new RuntimeException("tempConfig() called while already collecting temp records");
		collectingTemp = true;
		saveStep = step;
		this.tempConfig = tempConfig;
		this.config = tempConfig;
	}
	/**
	 * Rewinds step and makes the given config current, then detaches every element collected since
	 * tempConfig. For example, steps 7 to 9 recorded after a tempConfig at step 7 are removed and
	 * the next step is numbered 7 again.
	 */
	private void tempCancel(LPARConfig mainConfig)
	{
		if (collectingTemp == false)
			throw new RuntimeException("cancelTemp() called while not collecting temp records");
		step = saveStep;
		collectingTemp = false;
		this.config = mainConfig;      
		   
		// Removing the current config element first still lets its own children be removed
		// afterward, because they keep that element as their parent.
		Enumeration tels = tempElements.elements();
		while (tels.hasMoreElements())
		{
			Element telem = (Element)tels.nextElement();
			// When the temp run created its own config element, later steps go back under the
			// element that was current before it.
			if (telem == curConfigElement)
				curConfigElement = prevConfigElement;
			telem.getParentNode().removeChild(telem);
		}
		tempElements.clear();

	}
	/**
	 * Keeps every collected element in the tree and makes the temp config current.
	 */
	public void tempCommit()
	{
		if (collectingTemp == false)
			throw new RuntimeException("cancelTemp() called while not collecting temp records");
		collectingTemp = false;
		this.config = tempConfig;		
		tempElements.clear();
	}
	
    /**
     * Saves the current element as the previous one, then, when active, starts a new LPARConfig
     * element tagged with the config's version; when inactive, no element is made and
     * curConfigElement is left as it was.
     */
    private void initConfig(LPARConfig nyConfig)
    {
       	this.config = nyConfig;   	
       	prevConfigElement = curConfigElement;
        if (active)
        {
    	    curConfigElement = doc.createElement(CONFIG_ELEMENT);
    	    curConfigElement.setAttribute("version", config.getCurrentVersion());
    	    root.appendChild(curConfigElement);	
    	    // Tracked so a temp cancel can remove the whole element together with its steps.
    	    if (collectingTemp)
    	    	tempElements.add(curConfigElement);
        }
    }

	public void setInfoProvider(InfoProvider infoProvider)
	{
		this.infoProvider = infoProvider;
	}
    /**
     * Forwards the config to the wrapped provider instead of storing it here.
     */
    public void setConfig(Config config)
    {
    	infoProvider.setConfig(config);
    }
    /**
     * Returns the LPARConfig calls are currently delegated to, which may be a temp config.
     */
    public Config getConfig()
    {
    	return config;
    }
    /**
     * Serializes with UTF-8 declared, indentation on and four spaces per level; a failure is
     * printed and whatever was written by then, possibly nothing, is returned.
     */
    private String formatDocument(Document doc) 
    {
    	DOMSource domSource = new DOMSource(doc);

    	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
 	
    	try {
           StreamResult streamResult = new StreamResult(byteStream);  
           TransformerFactory tf = TransformerFactory.newInstance();
           Transformer serializer = tf.newTransformer();
           
           serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
           serializer.setOutputProperty(OutputKeys.INDENT, "yes");
           serializer.setOutputProperty(OutputKeys.METHOD, "xml");
           // Indent width setting understood by the Apache-derived transformer bundled with the
           // JDK; other transformers may ignore it.
           serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");  
           
           serializer.transform(domSource, streamResult);
         } catch (Exception e) {
           System.err.println("Unexpected Exception: " + e.toString());
           e.printStackTrace();
         }
    	return byteStream.toString();
      }
  	/**
  	 * The slot name is read before the active check, so the slot must be non-null even when not
  	 * recording; the tower index comes from the current config.
  	 */
  	public ConfigException changeControllingDiskIOA(Object newIOA, Tower tower,
			PartSlot slot) throws ConfigException 
  	{	
  		String slotName = slot.getName();
  		
  		if (active)
  		{
  			changeControllingDiskIOARecord(CHANGE_CONTROLLING_DISK_IOA, newIOA.toString(), config.getTowerIndex(tower), slotName);
  		}

  		ConfigException cfgEx = null;
  		try
  		{
  			cfgEx = config.changeControllingDiskIOA(newIOA, tower, slot);
  		}
  		catch (ConfigException ce)
  		{
  			if (active)
  				partReturn(ce);
  			throw ce;
  		}
  		if (active)
  			partReturn(cfgEx);
  		return cfgEx;	
  	}

	/**
	 * The step attribute is set last, after the type-specific attributes from setupVirtualDevice,
	 * then the step is attached and made current.
	 */
	public ConfigException addVirtualDevice(int partNum, VirtualSlot slot) throws ConfigException 
	{
    	if (active)
    	{
    		Element elem = doc.createElement(ADD_VIRT_DEVICE_ELEMENT);
    		elem.setAttribute(PARTITION_INDEX, Integer.toString(partNum));
    		elem.setAttribute(VSLOT_ID, Integer.toString(slot.getVirtualSlotID()));
    	    setupVirtualDevice(elem, slot);
    	    elem.setAttribute(STEP, Integer.toString(step++));
        	attachStepElement(elem);
           	curPartElement = elem;
    	}
      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.addVirtualDevice(partNum, slot);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * Writes type-specific attributes: peer partition and slot for disks and serials, LAN id for
     * Ethernet. A disk that is neither client nor server gets no disk type, and other slot types
     * get no type attributes.
     */
    private void setupVirtualDevice(Element elem, VirtualSlot slot)
    {
    	if (slot instanceof VirtualDisk)
    	{
    		VirtualDisk disk = (VirtualDisk)slot;
    		elem.setAttribute(VSLOT_TYPE, VSLOT_TYPE_DISK);
    		elem.setAttribute(PEER_PARTITION_INDEX, Integer.toString(disk.getPeerPartitionIndex()));
    		elem.setAttribute(PEER_VSLOT_ID, Integer.toString(disk.getPeerPartitionVirtualSlot()));
    		if (disk.isClient())
    			elem.setAttribute(VDISK_TYPE, VDISK_TYPE_CLIENT);
    		else if (disk.isServer())
    			elem.setAttribute(VDISK_TYPE, VDISK_TYPE_SERVER);
    	}
    	else if (slot instanceof VirtualEthernet)
    	{
    		VirtualEthernet eth = (VirtualEthernet) slot;
    		elem.setAttribute(VSLOT_TYPE, VSLOT_TYPE_ETHERNET);
    		elem.setAttribute(VLAN_ID, Integer.toString(eth.getVirtual_LANID()));
    	}
    	else if (slot instanceof VirtualSerial)
    	{
    		VirtualSerial ser = (VirtualSerial)slot;
    		elem.setAttribute(VSLOT_TYPE, VSLOT_TYPE_SERIAL);
    		elem.setAttribute(PEER_PARTITION_INDEX, Integer.toString(ser.getPeerPartitionIndex()));
    		elem.setAttribute(PEER_VSLOT_ID, Integer.toString(ser.getPeerPartitionVirtualSlot()));
    		elem.setAttribute(VSERIAL_TYPE, Integer.toString(ser.getType()));	
    	}
    }

	/**
	 * Like the two-argument form, but also records the id as the slot index.
	 */
	public ConfigException addVirtualDevice(int partNum, VirtualSlot slot, int id) throws ConfigException 
	{
    	if (active)
    	{
    		Element elem = doc.createElement(ADD_VIRT_DEVICE_ELEMENT);
    		elem.setAttribute(PARTITION_INDEX, Integer.toString(partNum));
    		elem.setAttribute(VSLOT_ID, Integer.toString(slot.getVirtualSlotID()));
    		elem.setAttribute(SLOT_INDEX, Integer.toString(id));
    	    setupVirtualDevice(elem, slot);
    	    elem.setAttribute(STEP, Integer.toString(step++));
        	attachStepElement(elem);
           	curPartElement = elem;
    	}
      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.addVirtualDevice(partNum, slot, id);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
	/**
	 * Records old and new slot numbers for the partition before the config renumbers the device.
	 */
	public ConfigException changeVirtualDevice(int partNum, int oldNum, int newNum) throws ConfigException 
	{
    	if (active)
    	{
    		Element elem = doc.createElement(CHANGE_VIRT_DEVICE_ELEMENT);
    		elem.setAttribute(PARTITION_INDEX, Integer.toString(partNum));
    		elem.setAttribute(OLD_SLOT_INDEX, Integer.toString(oldNum));
    		elem.setAttribute(NEW_SLOT_INDEX, Integer.toString(newNum));
    	    elem.setAttribute(STEP, Integer.toString(step++));
        	attachStepElement(elem);
           	curPartElement = elem;
    	}
      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.changeVirtualDevice(partNum, oldNum, newNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
	/**
	 * Records the partition, slot and new LAN id.
	 */
	public ConfigException changeVirtualLAN(int partNum, int slotIdx, int newLANID) throws ConfigException 
	{
    	if (active)
    		addVirtualLANRecord(CHANGE_VIRT_LAN_ELEMENT, partNum, slotIdx, newLANID);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.changeVirtualLAN(partNum, slotIdx, newLANID);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
	/**
	 * Records both client and server ends of the mapping.
	 */
	public ConfigException changeVirtualSCSIMapping(int clientPartNum, int clientSlotNum, int serverPartNum, int serverSlotNum) throws ConfigException 
	{
    	if (active)
    		addChangeVirtualMappingRecord(CHANGE_VIRT_SCSI_MAP_ELEMENT,clientPartNum, clientSlotNum, serverPartNum, serverSlotNum);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.changeVirtualSCSIMapping(clientPartNum, clientSlotNum, serverPartNum, serverSlotNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
	/**
	 * Same record as the SCSI mapping under the fibre element name.
	 */
	public ConfigException changeVirtualFibreMapping(int clientPartNum, int clientSlotNum, int serverPartNum, int serverSlotNum) throws ConfigException 
	{
    	if (active)
    		addChangeVirtualMappingRecord(CHANGE_VIRT_FIBRE_MAP_ELEMENT,clientPartNum, clientSlotNum, serverPartNum, serverSlotNum);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.changeVirtualFibreMapping(clientPartNum, clientSlotNum, serverPartNum, serverSlotNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
 
	/**
	 * Same record as the SCSI mapping under the serial element name.
	 */
	public ConfigException changeVirtualSerialMapping(int clientPartNum, int clientSlotNum, int serverPartNum, int serverSlotNum) throws ConfigException 
	{
    	if (active)
    		addChangeVirtualMappingRecord(CHANGE_VIRT_SER_MAP_ELEMENT,clientPartNum, clientSlotNum, serverPartNum, serverSlotNum);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.changeVirtualSerialMapping(clientPartNum, clientSlotNum, serverPartNum, serverSlotNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
	
	/**
	 * Shares the partition and slot record used by the other clear and remove virtual device
	 * steps.
	 */
	public ConfigException clearVirtualSCSIMapping(int partNum, int slotNum) throws ConfigException 
	{
    	if (active)
    		addVirtualDeviceRecord(CLEAR_VIRT_SCSI_MAP_ELEMENT,partNum, slotNum);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.clearVirtualSCSIMapping(partNum, slotNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
	/**
	 * Records and delegates following the same record, delegate, result order.
	 */
	public ConfigException clearVirtualFibreMapping(int partNum, int slotNum) throws ConfigException 
	{
    	if (active)
    		addVirtualDeviceRecord(CLEAR_VIRT_FIBRE_MAP_ELEMENT,partNum, slotNum);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.clearVirtualFibreMapping(partNum, slotNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    
	/**
	 * Records and delegates following the same record, delegate, result order.
	 */
	public ConfigException clearVirtualSerialMapping(int partNum, int slotNum) throws ConfigException 
	{
    	if (active)
    		addVirtualDeviceRecord(CLEAR_VIRT_SER_MAP_ELEMENT,partNum, slotNum);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.clearVirtualSerialMapping(partNum, slotNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
	/**
	 * Records and delegates following the same record, delegate, result order.
	 */
	public ConfigException removeVirtualDevice(int partNum, int slotNum) throws ConfigException 
	{
    	if (active)
    		addVirtualDeviceRecord(REMOVE_VIRT_DEVICE_ELEMENT,partNum, slotNum);

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.removeVirtualDevice(partNum, slotNum);
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
    }
    /**
     * The slotGroup argument is written as the slot index attribute.
     */
    public void addVirtualDeviceRecord(String  elemName, int partition, int slotGroup)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(PARTITION_INDEX, Integer.toString(partition));
    	elem.setAttribute(SLOT_INDEX, Integer.toString(slotGroup));
 
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    /**
     * The slotGroup argument is written as the slot index, next to the new LAN id.
     */
    public void addVirtualLANRecord(String  elemName, int partNum, int slotGroup, int LANID)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(PARTITION_INDEX, Integer.toString(partNum));
    	elem.setAttribute(SLOT_INDEX, Integer.toString(slotGroup));
     	elem.setAttribute(VLAN_ID, Integer.toString(LANID));
 
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    /**
     * Public helper that writes the four mapping ends and makes the step current.
     */
    public void addChangeVirtualMappingRecord(String elemName, int clientPartNum, int clientSlotNum, int serverPartNum, int serverSlotNum)
    {
    	Element elem = doc.createElement(elemName);
    	elem.setAttribute(STEP, Integer.toString(step++));
    	elem.setAttribute(CLIENT_PARTITION, Integer.toString(clientPartNum));
    	elem.setAttribute(CLIENT_SLOT_INDEX, Integer.toString(clientSlotNum));
    	elem.setAttribute(SERVER_PARTITION, Integer.toString(serverPartNum));
    	elem.setAttribute(SERVER_SLOT_INDEX, Integer.toString(serverSlotNum));
    	attachStepElement(elem);
    	curPartElement = elem;
    }
    public boolean isActive() {
		return active;
	}
	/**
	 * The marker comment is appended to the document's last child, the root element, so it shows
	 * where in the sequence recording was switched; it is written either way.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (active)
			doc.getLastChild().appendChild(doc.createComment("Recorder has been activated"));
		else
			doc.getLastChild().appendChild(doc.createComment("Recorder has been deactivated"));
	}
	/**
	 * Set around steps that add a system tower so switching systems during them writes no
	 * SwitchSystem step.
	 */
	public void setParseStepAddingSysTower(boolean parseStepAddingSysTower) 
	{
		this.parseStepAddingSysTower = parseStepAddingSysTower;
	}
	/**
	 * The force methods pass straight to the config without recording anything.
	 */
	public int forceTowerAdd(TowerBase twr) {
		return config.forceTowerAdd(twr);
	}
	public int forcePartitionAdd(Partition partition) {
		return config.forcePartitionAdd(partition);
	}
	public Part forcePartAdd(String partName, String ig, String slotName,
			int partitionNum, String frame, int groupIdx, int slotIdx) 
	{
		return config.forcePartAdd( partName,  ig,  slotName,
			 partitionNum,  frame,  groupIdx,  slotIdx) ;
	} 
  public Part forceAdditionalFeaturesAdd(
			String partName, int quantity) 
  {
	  return config.forceAdditionalFeaturesAdd(
				partName, quantity);
  }
	public void forceController(String frame, int partitionNum,
			String slotName, int controllerIdx) {
		config.forceController(frame, partitionNum, slotName, controllerIdx);
	}
	public void forceRepeater(String frame, int partitionNum, String slotName,
			int repeaterIdx) {
		config.forceRepeater(frame, partitionNum, slotName, repeaterIdx);
	}
	/**
	 * Recorded exactly like validate, with a ValidatePartitions step.
	 */
	public ConfigException validateExt() throws ConfigException
	{
    	if (active)
    		addValidateRecord();

      	ConfigException cfgEx = null;

    	try
    	{
    		cfgEx = config.validateExt();
    	}
    	catch (ConfigException ce)
    	{
    		if (active)
    			partReturn(ce);
    		throw ce;
    	}

    	if (active)
    		partReturn(cfgEx);
    	return cfgEx;
	}
	/**
	 * Returns null without acting; the five-argument addDisk goes to the config's own method
	 * instead.
	 */
	@Override
	public ConfigException addDisk(int towerIndex, int groupIndex,
			int slotIndex, Disk part, int partNum, String parms)
			throws ConfigException 
	{
		return null;
	}
	/**
	 * Adds a disk cache under a drive bay group: checks the slot, asks the provider for a
	 * controlling IOA, charges one drive to both bay group and IOA, then adds the part. On failure
	 * the drive counts and supporting IOA are restored before the exception is rethrown.
	 */
	@Override
	public ConfigException addDiskCache(int towerIndex, int groupIndex,
			int slotIndex, DiskCache part, int partNum, String parms)
			throws ConfigException 
	{
		ConfigException cfgEx = null;
		Tower tower = config.getTower(towerIndex);
		String towerName = tower.getName();
		SlotGroup slotGroup = tower.getSlotGroup(groupIndex);
		// The add-disk check validates a Disk named after the cache part at the target slot; it
		// throws if the slot cannot take it, so nothing below runs.
		ValidaterSet addDiskCheckSet = new ValidaterSet();
		addDiskCheckSet.addValidater(ApplicationContext.getInstance().
			                           getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_DISK_CHECK));
		Disk disk = new Disk(part.getName(), null);//this is dummy disk, just use to check the BB/supporting IOA first
		addDiskCheckSet.validate(config, towerIndex, groupIndex, slotIndex, disk);
		//The drive bay group is already determined by the addDiskCheck validater.
		DriveBayGroup driveBayGroup = (DriveBayGroup)slotGroup;
		((DriveBay)driveBayGroup.getSlot(slotIndex)).getName();
		// drive bay group to expand once the part has been added
		DriveBayGroup homogeGroup = null;
		// Per-tower bay capacity from the properties; above one, a bay group that is not yet
		// expanded gets expanded after the add.
		int driveBayTotalDrive = properties.getDriveBayTotalDrive(towerName);
		// Asked of the wrapped provider directly, so this selection is not recorded as a callback.
		ControllingIOA ctrlIOA = infoProvider.determineControllingIOA(tower, config.getIOAAvailablePartitionList(tower, driveBayGroup) );
		// A null choice is treated as the user cancelling, reported with the user-cancel message
		// formatted with "Add".
		if (ctrlIOA == null)
			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"), "Add"), true);
		
		// The variables below are used for back-out processing
		PCICard controllingIOA = ctrlIOA.getIOA();
		// The cache belongs to the partition of the slot holding the controlling IOA.
		int ctrlPartition = controllingIOA.getContainingSlot().getActualPartition();
		// Saved counts and IOA let the catch block put the bay group and IOA back as they were.
		int bayAvailableHardware = driveBayGroup.getDrivesAvailable();	// save for back out
		PCICard savePreviousIOA = driveBayGroup.getSupportingIOA();
		int savePreviousIOAAvail = controllingIOA.getDrivesAvailable();
		driveBayGroup.setAssignedPartition(ctrlPartition);
		driveBayGroup.setSupportingIOA(controllingIOA);
		// One drive is charged to the bay group and one to the IOA: a group with 4 available and
		// an IOA with 6 become 3 and 5, and a failed add restores 4 and 6.
		driveBayGroup.setDrivesAvailable(driveBayGroup.getDrivesAvailable() - 1);
		
		controllingIOA.setDrivesAvailable(controllingIOA.getDrivesAvailable() - 1);
		try 
		{
			// The slot group index is looked up from the group itself and the partition comes from
			// the controlling IOA.
			config.addPart(towerIndex, tower.getSlotGroupIndex(driveBayGroup ), slotIndex, part, ctrlPartition);
			if (driveBayTotalDrive > 1 && !driveBayGroup.isExpanded())
				homogeGroup = driveBayGroup;
		}
		catch(ConfigException ce)
		{
			controllingIOA.setDrivesAvailable(savePreviousIOAAvail);
			driveBayGroup.setDrivesAvailable(bayAvailableHardware);
			driveBayGroup.setSupportingIOA(savePreviousIOA);
			if (homogeGroup != null && !properties.isAutoFillingTower(tower.getName()))
					tower.expandDriveBay(homogeGroup, 2);
			throw ce;
		}
		// Expansion happens only after a successful add, and not for towers the properties mark as
		// auto-filling.
		if (homogeGroup != null && !properties.isAutoFillingTower(tower.getName()))
			tower.expandDriveBayNew(homogeGroup, slotIndex);
  	// A successful add always returns null.
  	return cfgEx;
	}
	/**
	 * Returns null without acting; the five-argument addPartCommon goes to the config's own
	 * method.
	 */
	@Override
	public ConfigException addPartCommon(int towerIndex, int groupIndex,
			int slotIndex, Part part, int partNum, String parms)
			throws ConfigException
	{
		return null;
	}
	/**
	 * Returns null without acting; the five-argument addCDROM goes to the config's own method.
	 */
	@Override
	public ConfigException addCDROM(int towerIndex, int groupIndex,
			int slotIndex, CDROM part, int partNum, String parms)
			throws ConfigException
	{
		return null;
	}
	/**
	 * Returns null without acting; the five-argument addTape goes to the config's own method.
	 */
	@Override
	public ConfigException addTape(int towerIndex, int groupIndex,
			int slotIndex, Tape part, int partNum, String parms)
			throws ConfigException
	{
		return null;
	}
}

package com.ibm.spt.insulation.impl;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.reader.CSDMLReader;
import com.ibm.p2v.csdml.reader.XMLFormatter;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.OSInstallResource;
import com.ibm.poi.GraphicManagerImp;
import com.ibm.spt.insulation.AuditLogEntry;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.GUIPreferencesPersistence;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.PlaybackTest;
import com.ibm.spt.insulation.SPTSystemPlanValidationHandler;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanPreferences;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.SystemPlanValidationHandler;
import com.ibm.spt.insulation.SystemSetter;
import com.ibm.spt.insulation.Validatable;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.Validator;
import com.ibm.spt.insulation.macro.EtherChannelActions;
import com.ibm.spt.insulation.macro.EtherChannelActionsImpl;
import com.ibm.spt.insulation.macro.HardwareActions;
import com.ibm.spt.insulation.macro.HardwareActionsImpl;
import com.ibm.spt.insulation.macro.HostEthernetAdapterActions;
import com.ibm.spt.insulation.macro.HostEthernetAdapterActionsImpl;
import com.ibm.spt.insulation.macro.ImportActions;
import com.ibm.spt.insulation.macro.ImportActionsImpl;
import com.ibm.spt.insulation.macro.MacroPlayer;
import com.ibm.spt.insulation.macro.MacroRecorder;
import com.ibm.spt.insulation.macro.PartitionActions;
import com.ibm.spt.insulation.macro.PartitionActionsImpl;
import com.ibm.spt.insulation.macro.SANVolumeActions;
import com.ibm.spt.insulation.macro.SANVolumeActionsImpl;
import com.ibm.spt.insulation.macro.SharedEthernetAdapterActions;
import com.ibm.spt.insulation.macro.SharedEthernetAdapterActionsImpl;
import com.ibm.spt.insulation.macro.SharedProcessorPoolActions;
import com.ibm.spt.insulation.macro.SharedProcessorPoolActionsImpl;
import com.ibm.spt.insulation.macro.StoragePoolActions;
import com.ibm.spt.insulation.macro.StoragePoolActionsImpl;
import com.ibm.spt.insulation.macro.SystemActions;
import com.ibm.spt.insulation.macro.SystemActionsImpl;
import com.ibm.spt.insulation.macro.SystemPlanActions;
import com.ibm.spt.insulation.macro.SystemPlanActionsImpl;
import com.ibm.spt.insulation.macro.UnitActions;
import com.ibm.spt.insulation.macro.UnitActionsImpl;
import com.ibm.spt.insulation.macro.VirtualDiskActions;
import com.ibm.spt.insulation.macro.VirtualDiskActionsImpl;
import com.ibm.spt.insulation.macro.VirtualEthernetActions;
import com.ibm.spt.insulation.macro.VirtualEthernetActionsImpl;
import com.ibm.spt.insulation.macro.VirtualFibreChannelActions;
import com.ibm.spt.insulation.macro.VirtualFibreChannelActionsImpl;
import com.ibm.spt.insulation.p4.P4System;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.p5.validators.SystemPlanPairedSystemValidator;
import com.ibm.spt.insulation.p5.validators.SystemPlanRackValidator;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import com.ibm.spt.insulation.planimport.CSDMLSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * implements SystemPlan 
 * @see com.ibm.spt.insulation.SystemPlan
 *
 */
public class SystemPlanImpl extends AbstractInsulationObject  implements SystemPlanSetter {

    /**
     * List of Systems in plan
     */
    protected final static ListProperty SYSTEMS = generateListProperty(SystemPlanImpl.class,
                                                                      "SYSTEMS", com.ibm.spt.insulation.System.class, false); //$NON-NLS-1$
    /**
     * User entered name of plan
     */
    protected final static SingleProperty NAME = generateProperty(SystemPlanImpl.class,
                                                                 "NAME", String.class, false); //$NON-NLS-1$

    /**
     * User entered description of plan
     */
    protected final static SingleProperty DESCRIPTION = generateProperty(SystemPlanImpl.class,
                                                                        "DESCRIPTION", String.class, false); //$NON-NLS-1$

    /** 
     * User entered messages. These are messages specified by the user if the plan was 
     * loaded without validation and it had validation warnings and errors.
     */
    public final static ListProperty USER_MESSAGES = generateListProperty(SystemPlanImpl.class, 
                                                                          "USER_MESSAGES", ValidationMessage.class, false); //$NON-NLS-1$
        
    /** 
     * Audit log entries that describe the editing history of the plan.
     */
    public final static ListProperty AUDIT_LOG_ENTRIES = generateListProperty(SystemPlanImpl.class, 
                                                                              "AUDIT_LOG_ENTRIES", AuditLogEntry.class, false); //$NON-NLS-1$
        
    /**
     * A default validation handler instance used to validate plans. 
     * 
     */
    private final SystemPlanValidationHandler defaultHandler_ = new SPTSystemPlanValidationHandler();

    /**
     * plan level validators
     */
    private static final List<Validator> systemPlanValidators_;
    
    /**
     * static initializer
     */
    static {
      // A single list is shared by every plan and filled once when the class loads. The validators
      // run in this order: rack first, then paired systems.
      systemPlanValidators_ = new ArrayList<Validator>();
      
      // add validators
      systemPlanValidators_.add(new SystemPlanRackValidator());
      systemPlanValidators_.add(new SystemPlanPairedSystemValidator());
    }
    
    /**
     * properties for the system plan
     */
    private static final Property[] PROPS = new Property[] { SYSTEMS, NAME,
                                                            DESCRIPTION, USER_MESSAGES, AUDIT_LOG_ENTRIES };

    /** 
     * @see com.ibm.spt.insulation.SystemPlan#getSystemActions()
     */
    private Map<Locale,SystemActions> systemActions = new HashMap<Locale,SystemActions>();
    /** 
     * @see SystemPlan#getUnitActions()
     */
    private Map<Locale,UnitActions> unitActions = new HashMap<Locale,UnitActions>();
    /** 
     * @see SystemPlan#getPartitionActions()
     */
    private Map<Locale,PartitionActions> partitionActions = new HashMap<Locale,PartitionActions>();
    /** 
     * @see SystemPlan#getHardwareActions()
     */
    private Map<Locale,HardwareActions> hardwareActions = new HashMap<Locale,HardwareActions>();
    /** 
     * @see SystemPlan#getSystemPlanActions(Locale)
     */
    private Map<Locale,SystemPlanActions> systemPlanActions = new HashMap<Locale,SystemPlanActions>();
    /** 
     * @see SystemPlan#getEtherChannelActions(Locale)
     */
    private Map<Locale,EtherChannelActions> etherChannelActions = new HashMap<Locale,EtherChannelActions>();
    /** 
     * @see SystemPlan#getSANVolumeActions(Locale)
     */
    private Map<Locale,SANVolumeActions> sanVolumeActions = new HashMap<Locale,SANVolumeActions>();
    /** 
     * @see SystemPlan#getSharedEthernetAdapterActions(Locale)
     */
    private Map<Locale,SharedEthernetAdapterActions> sharedEthernetAdapterActions = new HashMap<Locale,SharedEthernetAdapterActions>();
    /** 
     * @see SystemPlan#getSharedProcessorPoolActions(Locale)
     */
    private Map<Locale,SharedProcessorPoolActions> sharedProcessorPoolActions = new HashMap<Locale,SharedProcessorPoolActions>();
    /** 
     * @see SystemPlan#getStoragePoolActions(Locale)
     */
    private Map<Locale,StoragePoolActions> storagePoolActions = new HashMap<Locale,StoragePoolActions>();
    /** 
     * @see SystemPlan#getVirtualDiskActions(Locale)
     */
    private Map<Locale,VirtualDiskActions> virtualDiskActions = new HashMap<Locale,VirtualDiskActions>();
    /** 
     * @see SystemPlan#getVirtualEthernetActions(Locale)
     */
    private Map<Locale,VirtualEthernetActions> virtualEthernetActions = new HashMap<Locale,VirtualEthernetActions>();
    /** 
     * @see SystemPlan#getVirtualFibreChannelActions(Locale)
     */
    private Map<Locale,VirtualFibreChannelActions> virtualFibreActions = new HashMap<Locale,VirtualFibreChannelActions>();
    /** 
     * @see SystemPlan#getHostEthernetAdapterActions(Locale)
     */
    private Map<Locale,HostEthernetAdapterActions> hostEthernetAdapterActions = new HashMap<Locale,HostEthernetAdapterActions>();

    /**
     * @see SystemPlan#getImportActions(Locale)
     */
    private Map<Locale,ImportActions> importActions = new HashMap<Locale,ImportActions>();
    
    /**
     * Returns true if an exception should be thrown when attempting to perform
     * an action on a System Plan object when validation errors will be created.
     */
    private boolean actionExceptionsEnabled = false;
    
    /**
     * Recorder holding the recorded steps for this plan.
     */
    private MacroRecorder recorder_ = null;
    
    /**
     * Plan attachments - user attachments persisted in SPT plans.
     */
    private Map<String, byte[]> attachments_;
    
    /**
     * Contents of the file the plan was loaded from; stored along with the
     * recorder output.
     */
    private byte[] loadedFile_ = null;
    
    /**
     * indicates if user messages in the system plan should be validated during playback
     */
    private boolean checkUserMessages_ = true;

    /**
     * Saved contents of the convert wizard UI
     */
    private byte[] uiConvertWizardSaveFile = null;

    /**
     * LVTSystemList for the plan
     */
    private LVTSystemList lvtSystemList = null;

    /**
     * The current DataStore.
     */
    private DataStore dataStore = null;

    /**
     * The DataStore that was returned when the plan was loaded into memory.
     */
    private DataStore originalDataStore = null;
    
    /**
     * Remember GUI preferences such as column widths and sort orders between use of the plan
     * in the GUI.
     */
    private Properties guiPreferences_ = new Properties();
    
    /**
     * cache a single LPARValidater instance for use during validation for all systems in a plan.
     */
    private LPARValidater validater = null;
    
    /**
     * Flag is set to true when an attempt to import a plan is made, but it was discarded.
     */
    private boolean provisioningDiscarded = false;
    
    /**
     * Flag is set to true if the plan when saved to a byte array record/playback testing was successful.
     */
    private boolean recordPlaybackTestSucceeded_ = true;

    public SystemPlanImpl() {
        super(PROPS);
        
        // Every new plan records from creation; copy() and undo later replace this recorder. The
        // one LPARValidater created next is shared by all systems in the plan.
        recorder_ = new MacroRecorder();
        
        // create a single LPARValidater instance for use with all systems in the plan
        validater = new LPARValidater();
    }
    
    protected SystemPlanImpl newInstance() {
        return new SystemPlanImpl();
    }
    
    /**
     * The plan is identified by its name, whatever the type and properties are.
     */
    public String getStringID(int type, List<? extends Property> excludedProperties) {
        return getName(); 
    }

    /**
     * method to indicate that provisioning import was attempted by the user, but they discarded it. 
     */
    public void setProvisioningDiscarded(boolean discarded)
    {
      provisioningDiscarded = discarded;
    }
    
    /**
     * Returns true if provisioning import was attempted by the user, but they discarded it.
     */
    public boolean wasProvisioningDiscarded()
    {
      return provisioningDiscarded;
    }
    
    /**
     * Returns true if this SystemPlan has Power4 systems.
     * @return boolean - true it it has Power4 systems, false otherwise
     */
    public boolean isPower4()
    {
      List systems =  getSystems();
      if (systems != null && !systems.isEmpty()) {
        // Only the first system decides. The plan counts as Power4 when its first system is a
        // P4System, whatever the other systems are.
        com.ibm.spt.insulation.System system = (com.ibm.spt.insulation.System)systems.get(0);
        if (system instanceof P4System) {
          return true;
        }
      }
      return false;
    }
      
    public List<String> getReportDisclaimersAndWarnings()
    {
    	List<String> reportDisclaimersAndWarnings = new ArrayList<String>();
    	
    	BundleUtils bundle = BundleUtils.GetInstance(null);
      
    	// The list order is the order shown: the general disclaimer first, then the three that
    	// apply to every plan, then the conditional ones.
    	reportDisclaimersAndWarnings.add(bundle.getMessage("SPT_GENERAL_DISCLAIMER")); //$NON-NLS-1$
    	
    	// all cases
    	reportDisclaimersAndWarnings.add(bundle.getMessage("SPT_PLACEMENT_DISCLAIMER")); //$NON-NLS-1$
    	reportDisclaimersAndWarnings.add(bundle.getMessage("SPT_WORKLOAD_DISCLAIMER")); //$NON-NLS-1$
    	reportDisclaimersAndWarnings.add(bundle.getMessage("SPT_ALT_IPL_DISCLAIMER")); //$NON-NLS-1$

    	// p5 cases only
    	if (!isPower4()) {

    	  String disclaimerText = bundle.getMessage("SPT_HYP_MEMORY_DISCLAIMER"); //$NON-NLS-1$
        reportDisclaimersAndWarnings.add(disclaimerText);
        
        // spt warning about write cache
        List systems =  getSystems();
        int numSys = systems != null ? systems.size() : 0;
        for (int i = 0; i < numSys; i++) {
          // Every system reaching this branch must be a P5System, or the cast fails.
          P5System sys = (P5System)systems.get(i);
          // The write cache disclaimer is added at most once, for the first system holding either
          // feature code.
          if (sys.containsPartFeatureCode("2757") || sys.containsPartFeatureCode("2780")) {
            disclaimerText = bundle.getMessage("SPT_WRITE_CACHE_DISCLAIMER"); //$NON-NLS-1$
            reportDisclaimersAndWarnings.add(disclaimerText);
            break;
          }
        }
      }
      
      // os install disclaimer
      if (hasInstallationSpecified()) {
        String disclaimerText = bundle.getMessage("SPT_OS_INSTALL_DISCLAIMER"); //$NON-NLS-1$
        reportDisclaimersAndWarnings.add(disclaimerText);
      }
      
      return reportDisclaimersAndWarnings;
    }

    /**
     * Method that writes this system plan to the specified
     * <code>OutputStream</code>.
     *
     *  @deprecated
     * Method used for storing plan info to an output stream.
     *
     * @param output The output stream in which to store the contents of this plan.
     * @exception Exception if something goes wrong
     */
    public void save(OutputStream output) throws Exception {

        LVTLinkage.saveLVT(this, output);
    }
    
    /**
     * Returns an InputStream to access the contents of this plan. This will
     * store the plan as CSDML xml within a zip with properties and
     * attachments.
     *
     * @return InputStream The input stream to access the contents of this plan.
     * @exception Exception if something goes wrong
     */
    public InputStream save() throws Exception {
      
        // Create stream to read contents of plan
      	ByteArrayOutputStream output = new ByteArrayOutputStream();
      	LVTLinkage.saveLVT(this, output);  // plan is stored in output in lvt format (CSDML)
                
        ByteArrayInputStream bis = new ByteArrayInputStream(output.toByteArray());
        // saveLVT must write a zip archive, since its bytes are read back as one so the spt/ and
        // attachments/ entries can be appended.
        return addAdditionalPlanEntries(new ZipInputStream(bis));
    }

    public InputStream saveConvertWizard(InputStream convert) throws Exception {
      // 50000 is only the starting buffer size; the buffer grows as needed.
      ByteArrayOutputStream output = new ByteArrayOutputStream(50000);
      ZipOutputStream zipOut = new ZipOutputStream(output);
      
      // write the plan data
      ZipEntry planEntry =  new ZipEntry("sysplan.csdml");
      zipOut.putNextEntry(planEntry);
      DataStore ds = getOriginalDataStore();
      CSDMLReader reader = new CSDMLReader(new XMLFormatter(), ds, false);
      char[] buffer = new char[4096];
      OutputStreamWriter writer = new OutputStreamWriter(zipOut, "utf-8");
      int charsread;
      while ((charsread = reader.read(buffer)) >= 0) {
        writer.write(buffer, 0, charsread);
      }    
      reader.close();
      // The writer is only flushed. Closing it would also close zipOut and end the archive before
      // the second entry is written.
      writer.flush();

      // write the ui data
      ZipEntry uiEntry =  new ZipEntry("spt/convertwizard.zip");
      // putNextEntry closes the open sysplan.csdml entry before starting this one.
      zipOut.putNextEntry(uiEntry);
      byte[] byteBuffer = new byte[4096];
      int bytesread;
      while ((bytesread = convert.read(byteBuffer)) >= 0) {
        zipOut.write(byteBuffer, 0, bytesread);
      }   
      zipOut.closeEntry();
      
      // close the zip
      zipOut.close();
      // The caller's stream is closed here, even though this method did not open it.
      convert.close();
      
      // setup the input stream to return
      return new ByteArrayInputStream(output.toByteArray());

    }
    
    public InputStream getUIConvertWizardSaveFile() {
      // Each call returns a new stream over the same stored array.
      if (uiConvertWizardSaveFile == null) {
        return null;
      }
      return new ByteArrayInputStream(uiConvertWizardSaveFile);
    }
    
    public void setUIConvertWizardSaveFile(byte[] uiConvertWizardSaveFile) {
      // The array is kept as given, not copied.
      this.uiConvertWizardSaveFile = uiConvertWizardSaveFile;
    }
    
    /**
     * Save the current contents of the recorder to the named file.
     */
    public boolean saveRecorderOutput(String filename)
    {
      try {
        // The file is closed here even when writing the zip fails.
        FileOutputStream fos = new FileOutputStream(filename);
        try {
          return saveRecorderOutput(fos);
        } finally {
          fos.close();
        }
        
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    }
    
    /**
     * Write the current contents of the recorder as a zip to the given stream.
     * 
     * @param output The output stream in which to store the recorder output
     */
    private boolean saveRecorderOutput(OutputStream output) 
    {
      try {
        
        ZipOutputStream zos = new ZipOutputStream(output);
        addRecorderOutput(zos);
        zos.close();
          
        return true;
          
      } catch (Throwable t) {
          // Any failure is printed and reported as false; undoToCheckpointMarker turns false into
          // an exception.
          t.printStackTrace();
      }

      return false;
    }


    /**
     * Static method to load a system plan from a file. If the
     * file represents a valid system plan,
     * then a system plan object model will be created and returned. The
     * object model may be persisted using the {@link #save save()} method.
     *
     * @param filename The name of the file containing the plan.
     * @return SystemPlan The object model that represents the plan.
     * @exception IOException If there is a problem reading from the file.
     * @exception InsulationConversionException if the conversion from the external format
     *            to the internal format fails.
     * @exception ValidationException if the member contains invalid data.
     *
     * @see #save
     */
    public static SystemPlan load(String filename)
    throws IOException, InsulationConversionException,ValidationException {

        return LVTLinkage.loadLVT(filename);
    }

    /**
     * Static method to load a system plan. If the
     * input stream represents a valid system plan,
     * then a system plan object model will be created and returned. The
     * object model may be persisted using the {@link #save save()} method.
     *
     * <p>
     * This method is similar to {@link #load(String) load(String)}, but
     * this method allows more control over how the stream is read.
     * </p>
     *
     * @param in      The InputStream that represents the system plan to be loaded.
     * @param type    The type of the stream. 
     * @return SystemPlan The object model that represents the plan.
     * @exception IOException If there is a problem reading from the input stream.
     * @exception InsulationConversionException if the conversion from the external format
     *            to the internal format fails.
     * @exception ValidationException if the member contains invalid data.
     *
     * @see #save
     * @see #load(String)
     */
    public static SystemPlan load( InputStream in, int type)
    throws IOException, InsulationConversionException, ValidationException {

        SystemPlan plan = LVTLinkage.loadLVT(in, type, true);
        List theSystems = plan.getSystems();
        for (Iterator it = theSystems.iterator(); it.hasNext();)
        {
          com.ibm.spt.insulation.System system = (com.ibm.spt.insulation.System)it.next();
          if (system instanceof P5System)
          {
            P5System p5System = (P5System) system;
            // P5 systems loaded without an LPARConfig have their LVT model built here, with the
            // argument false.
            if (p5System.getLPARConfig() == null) {
              ((P5SystemSetter)p5System).buildLVTModel(false);
            }
          }
        }
        return plan;
    }


    /**
     * @see com.ibm.spt.insulation.SystemPlan#getUserMessages()
     */
    public List<ValidationMessage> getUserMessages() {
        return getValues(USER_MESSAGES);
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#setUserMessages(java.util.List)
     */
    public void setUserMessages(List<ValidationMessage> messages) {
        if (messages != null) {
            setValues(USER_MESSAGES, messages);
        }
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#addUserMessage
     */
    public void addUserMessage(ValidationMessage message) {
        if (message != null) {
            addValue(USER_MESSAGES, message);
        }
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#clearUserMessages
     */
    public void clearUserMessages() {
        List msgs = getUserMessages();
        if (msgs != null) {
           msgs.clear();
        }
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getValidationHandler()
     */
    public SystemPlanValidationHandler getValidationHandler() {
        return defaultHandler_;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getDescription()
     */
    public String getDescription() {
        return ((String) getValue(DESCRIPTION));
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#setDescription(java.lang.String)
     */
    public void setDescription(String description) {
        setValue(DESCRIPTION, description);
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getName()
     */
    public String getName() {
        return ((String) getValue(NAME));
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#setName(java.lang.String)
     */
    public void setName(String name) {
        setValue(NAME, name);
    }
    /**
     * @see com.ibm.spt.insulation.SystemPlan#validate(com.ibm.spt.insulation.Validatable)
     */
    public List<ValidationMessage> validate(Validatable validatable) {
        List<ValidationMessage> list = new ArrayList<ValidationMessage>();
        List tmpSystems = getSystems();
        
        // An empty plan produces a single START-phase warning, and no validator runs.
        if (tmpSystems == null || tmpSystems.isEmpty()) {
            ValidationMessage msg =  
                    ValidationMessage.createWarningMessage(
                            "No systems in plan.",
                            this);
            msg.setPhase("START"); //$NON-NLS-1$
            list.add(msg);
            return list;
        }
        
        Hashtable context = new Hashtable();
        
        
        for (int i = 0 ; i < tmpSystems.size() ; i++) {
            
            com.ibm.spt.insulation.System s = (com.ibm.spt.insulation.System) tmpSystems.get(i);

            try {
                // A failure in one system becomes an ERROR message for that system, and the
                // remaining systems are still validated. The same context table is passed for
                // every system in this run.
                validatable.validate(s, list, context);
            } 
            catch (Throwable t) {
              list.add(new ValidationMessage("ERROR",  //$NON-NLS-1$
                          "Internal validation error: " + t.toString(),  //$NON-NLS-1$
                              "SYSTEM", s)); //$NON-NLS-1$
            }
        }
        
        return list;
    }

    /**
     * @see SystemPlanSetter#runPlanLevelValidators
     */
    public List<ValidationMessage> runPlanLevelValidators()
    {
      // run plan level validators
      ArrayList<ValidationMessage> msgs = new ArrayList<ValidationMessage>();
      // Each call gets a new context, shared by the plan-level validators in list order.
      Hashtable context = new Hashtable();
      for (int index = 0; index<systemPlanValidators_.size() ; index++) {
        Validator v = systemPlanValidators_.get(index);
        v.validate(this, msgs, context);
      }
      
      return msgs;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#validate()
     */
    public List<ValidationMessage> validate()  {
      List<ValidationMessage> list = new ArrayList<ValidationMessage>();
      // run system validator for all systems
      for (com.ibm.spt.insulation.System sys : getSystems()) {
        // Every system must be a SystemSetter. System messages come before plan-level ones in the
        // result.
        list.addAll( ((SystemSetter)sys).validate() );
      }
      
      // run plan level system validators
      list.addAll(runPlanLevelValidators());
      
      return list;
    }
    
    /**
     * Validates all systems with the default validation handler, then runs the
     * plan level validators.
     */
    public List<ValidationMessage> rebuildLVTModelsWithoutTowerCachingAndValidate() {

    	if (defaultHandler_ == null) {
            throw new IllegalStateException("Validation handler is not set."); //$NON-NLS-1$
        }
        List list = new ArrayList();
        List tmpSystems = getSystems();
        
        if (tmpSystems == null) {
           return list;
        }
        
        if (tmpSystems.isEmpty()) {
            ValidationMessage msg =  
                    ValidationMessage.createWarningMessage(
                            "No systems in plan.",
                            this);
            msg.setPhase("START"); //$NON-NLS-1$
            list.add(msg);
            return list;
        }
        
        SystemPlanValidationHandler handler = null;
        
        // See if defaultHandler_ has been set.
        List systemPlanList = null;
        
        // Messages are tagged by phase: START for those from startValidation, VALIDATE for each
        // system, and END for those from endValidation. Plan-level messages are appended last
        // without a phase being set here.
        handler = defaultHandler_;
        
        if (handler != null) {      
           systemPlanList = handler.startValidation();
        }
        
        if (systemPlanList != null) {
            for (int i = 0 ; i < systemPlanList.size() ; i++) {
                ValidationMessage msg = 
                    (ValidationMessage) systemPlanList.get( i);
                msg.setPhase("START"); //$NON-NLS-1$
                list.add( msg);
            }
        }

        for (int i = 0 ; i < tmpSystems.size() ; i++) {
            
            List msgs = handler.validate( (com.ibm.spt.insulation.System) tmpSystems.get( i));
            if (msgs != null) {
                for (int j = 0 ; j < msgs.size() ; j++) {
                    ValidationMessage msg = 
                        (ValidationMessage) msgs.get( j);
                    msg.setPhase("VALIDATE"); //$NON-NLS-1$
                    list.add( msg);
                }
            }
            
        } // for
        
        if (handler != null) {      
            
           systemPlanList = handler.endValidation();
           
        } 
        
        if (systemPlanList != null) {
            for (int i = 0 ; i < systemPlanList.size() ; i++) {
                ValidationMessage msg = 
                    (ValidationMessage) systemPlanList.get( i);
                msg.setPhase("END"); //$NON-NLS-1$
                list.add( msg);
            }
        }
        
        // run plan level system validators
        list.addAll(runPlanLevelValidators());
        
        return list;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#doesAttachmentExist(String)
     */
    public boolean doesAttachmentExist(String name) {
        return (attachments_ != null) ? attachments_.containsKey( name) : false;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getAttachmentKeys
     */
    public List<String> getAttachmentKeys() {
        List<String> keys = new ArrayList<String>();
        if (attachments_ != null) {
            keys.addAll(attachments_.keySet());
        }
        return keys;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getAttachment(String)
     */
    public byte[] getAttachment(String name) {
        if (attachments_ == null) {
            return null;
        }
        byte[] contents = attachments_.get(name);
        if (contents == null) {
            return null;
        }
        // A copy is returned, so callers cannot change the stored bytes.
        byte[] copy = new byte[contents.length];
        System.arraycopy(contents, 0, copy, 0, contents.length);
        return copy;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#addAttachment(String, byte[])
     */
    public void addAttachment(String name, byte[] contents) {
        if (attachments_ == null) {
            attachments_ = new HashMap<String, byte[]>(); 
        }
        // contents must not be null. The array is copied, so later changes by the caller do not
        // reach the plan.
        byte[] copy = new byte[contents.length];
        System.arraycopy(contents, 0, copy, 0, contents.length);
        attachments_.put(name, copy);
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#removeAttachment(String)
     */
    public byte[] removeAttachment(String name) {
        if (attachments_ == null) {
            return null;
        }
        // The stored array itself is returned, not a copy.
        return attachments_.remove( name);
    }
    
    /**
     * Adds all the given attachments to the plan. 
     * 
     * @param attachs A map (name,byte[]) of attachments.
     */
    public void addAttachments(Map<String, byte[]> attachs) {
        if (attachments_ == null) {
            attachments_ = new HashMap<String, byte[]>();
        }
        // Arrays are stored as given, without the copy addAttachment makes, and existing names are
        // replaced.
        attachments_.putAll(attachs);
    }

    /**
     * Check whether an autoinstall file with a provided name exists.
     * 
     * @param file The name of the autoinstall file.
     * @return boolean True if the attachment exists, false otherwise.
     */
    public boolean doesAutoinstallExist(String file) {
        return doesAttachmentExist( "autoinstall/" + file);
    }
    
    /**
     * Returns a list of Strings, one for each autoinstall defined within the 
     * system plan.
     * 
     * @return A list of Strings, one for each attachment.
     */
    public List<String> getAutoinstallNames() {
        List<String> names = new ArrayList<String>();
        if (attachments_ == null) {
            return names;
        }
        
        Iterator it = attachments_.keySet().iterator();
        while (it.hasNext() ) {
            String key = (String) it.next();
            // For example, the key "autoinstall/a.cfg" gives "a.cfg"; attachments without the
            // prefix are not listed.
            if (key.startsWith( "autoinstall/") ) {
                names.add( 
                        key.substring( 
                                "autoinstall/".length()));
            }
        }
        
        return names;
    }
    
    /**
     * Returns the contents of the requested autoinstall file. The returned byte
     * array is a copy of the autoinstall file.
     * 
     * @param file The name of the autoinstall file.
     * @return byte[] A copy of the autoinstall file's contents or null if the file cannot be found.
     */
    public byte[] getAutoinstallContents(String file) {
        return getAttachment( "autoinstall/" + file);
    }
    
    /**
     * Add a new autoinstall file to the plan. Autoinstall files are used to
     * alter the initial installation of some operating systems.
     * 
     * @param file The name of the autoinstall file.
     * @param contents The file's content.
     */
    public void addAutoinstall(String file, byte[] contents) {
        if (file != null) {
            // The name is trimmed first, so " x " is stored as autoinstall/x and an all-blank name
            // is refused.
            file = file.trim();
        }
        if (file == null || file.length() < 1) {
            throw new IllegalArgumentException(
                    "Autoinstall name must be at least length 1"); //$NON-NLS-1$
        }
        addAttachment( "autoinstall/" + file, contents);
    }
    
    /**
     * Removes an autoinstall file from the plan.
     * 
     * @param file The name of the autoinstall file.
     */
    public void removeAutoinstall(String file) {
        byte[] contents = removeAttachment( "autoinstall/" + file);
        // Partitions are cleared only when an attachment was actually removed.
        if (contents == null) {
            return;
        }
        
        // Unset referring partitions
        List<Partition> partitions = partitionsReferencingAutoinstall(file);
        for (Partition p : partitions) {
            ((PartitionSetter)p).setAutoInstallFile(null);
        }
    }
    
    /**
     * Rename an autoinstall file.
     * 
     * @param oldName The old name of the autoinstall file.
     * @param newName The new name of the autoinstall file.
     */
    public void renameAutoinstall(String oldName, String newName) {
        if (newName != null) {
            newName = newName.trim();
        }
        if (newName == null || newName.length() < 1) {
            throw new IllegalArgumentException(
                    "New auto install name must be at least length 1"); //$NON-NLS-1$
        }
        
        if (newName.equals(oldName)) {
            return;
        }

        if (doesAutoinstallExist(newName)) {
            throw new IllegalArgumentException(
                    "New auto install name is already in use"); //$NON-NLS-1$
        }
        
        // If oldName is not an autoinstall, nothing changes. Partitions are found by the old name
        // only after the contents have moved.
        byte[] contents = removeAttachment( "autoinstall/" + oldName);
        if (contents == null) {
            return;
        }
        
        // Set new name
        addAttachment( "autoinstall/" + newName, contents);
        // Set new name into referring partitions
        List<Partition> partitions = partitionsReferencingAutoinstall(oldName);
        for (Partition p : partitions) {
            ((PartitionSetter)p).setAutoInstallFile(newName);
        }
    }
    
    /**
     * Renames a list of autoinstall files at the same time.
     * 
     * @param oldNames List of old names of the autoinstall files.
     * @param newNames List of new names of the autoinstall files.
     */
    public void renameAutoinstalls(List<String> oldNames, List<String> newNames) {
        
        // First check for error conditions
        
        List<String> temp = getAutoinstallNames();
        
        // oldNames must list exactly the autoinstalls now in the plan: the same count, and every
        // current name present. All checks run before the first attachment is removed, so a failed
        // check leaves the plan unchanged.
        if (oldNames.size() == temp.size()) {
            if (!oldNames.containsAll( temp)) {
                throw new IllegalArgumentException("List of existing names does not match auto install files in plan.");
            }
        } else {
            throw new IllegalArgumentException("List of existing names does not match auto install files in plan.");
        }
        
        if (oldNames.size() != newNames.size()) {
            throw new IllegalArgumentException("List of new names is not the same size as existing names.");
        }
        
        Set<String> uniqueNames = new HashSet<String>();
        String newName;
        // The index only advances when a pair is kept. When a name maps to itself, that pair is
        // removed from both of the caller's lists, so both lists must be mutable and the caller
        // sees them changed. For example, old [a, b] with new [a, c] leaves old [b] and new [c].
        for (int index = 0; index < newNames.size(); ) {
            newName = newNames.get(index).trim();
            if (newName.length() < 1) {
                throw new IllegalArgumentException(
                    "New auto install names must be at least length 1"); //$NON-NLS-1$
            }
            // Duplicates are checked on trimmed names, and this includes names that stay the same.
            if (uniqueNames.contains( newName)) {
                throw new IllegalArgumentException("Duplicate auto install name in list.");
            } else {
                uniqueNames.add( newName);
            }
            if (newName.equals( oldNames.get( index))) {
                // To ignore name renames to be the same.
                oldNames.remove( index);
                newNames.remove( index);
            } else {
                index++;
            }
        }
        
        if (newNames.isEmpty()) {
            return;
        }
        
        // Now make name changes
        
        byte[][] contentsArray = new byte[newNames.size()][];
        String oldName;
        // All old attachments are removed before any new one is added. This lets a new name equal
        // another entry's old name without its contents being overwritten. contentsArray[i] lines
        // up with oldNames[i] and newNames[i].
        for (int index = 0; index < oldNames.size(); index++) {
            oldName = oldNames.get(index);
            contentsArray[index] = 
                removeAttachment( "autoinstall/" + oldName);
        }
        
        String key;
        for (int index = 0; index<newNames.size(); index++) {
            newName = newNames.get( index).trim();
            // Set new name
            key = "autoinstall/" + newName;
            addAttachment( key, contentsArray[index]);
            
            // Set new name into referring partitions
            List<Partition> partitions = partitionsReferencingAutoinstall(oldNames.get(index));
            for (Partition p : partitions) {
                ((PartitionSetter)p).setAutoInstallFile(newName);
            }
        }
        
    }
    
    /** 
     * For the provided autoinstall file name, obtain a list of the partitions that refer to it.
     * 
     * @param file The name of the autoinstall file.
     * @return List A list of Partition objects that refer to this autoinstall file.
     */
    public List<Partition> partitionsReferencingAutoinstall(String file) {
        List<Partition> partitions = new ArrayList<Partition>();
        List systems = getSystems();
        Iterator<com.ibm.spt.insulation.System> sysIt = systems != null ? systems.iterator() : null;
        while (sysIt != null && sysIt.hasNext()) {
            com.ibm.spt.insulation.System sys = sysIt.next();
            if (!(sys instanceof P5System)) {
                continue;
            }
            List parts = ((P5System) sys).getPartitions();
            Iterator<Partition> partIt = parts != null ? parts.iterator() : null;
            String autoInstallName;
            while (partIt != null && partIt.hasNext()) {
                Partition part = partIt.next();
                autoInstallName = part.getAutoInstallFile();
                if (autoInstallName != null && autoInstallName.equals( file)) {
                    // Partition refers to the file, so add it to list.
                    partitions.add( part);
                }
            }
        }
        return partitions;
    }
    
    /**
     * Sets the collection of <code>System</code>s in this plan to the
     * value specified.
     *
     * @param systems The new list of systems.
     *
     * @see #getSystems
     */
    private void setSystems(List<com.ibm.spt.insulation.System> systems) {
        setValues(SYSTEMS, systems);
    }
 
    
    /**
     * @see com.ibm.spt.insulation.SystemPlanSetter#addSystem(com.ibm.spt.insulation.System)
     */
    public void addSystem(com.ibm.spt.insulation.System sys) {
      
        if (sys == null) {
            throw new NullPointerException("mtm"); //$NON-NLS-1$
        }

        // Verify that this system is not already part of the plan
        List currSystems = getSystems();
        // contains uses equals, so a system equal to one already in the plan is refused, not only
        // the same instance.
        if ((currSystems != null) && (currSystems.contains(sys))) {
            throw new IllegalArgumentException("System already in plan: " //$NON-NLS-1$
                            + sys.toString());
        }

        // Add system to the plan
        addValue(SYSTEMS, sys);
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlanSetter#replaceSystem(int, com.ibm.spt.insulation.System)
     * @deprecated
     */
    public void replaceSystem(int index, com.ibm.spt.insulation.System newSystem ) {
        if (newSystem == null) {
            throw new NullPointerException("newSystem"); //$NON-NLS-1$
        }
        if (index < 0) {
            throw new IllegalArgumentException(index + " < 0");  //$NON-NLS-1$
        }

        List currSystems = getSystems();
        if (currSystems == null) {
          return;
        }
        if (index >= currSystems.size()) {
            throw new IllegalArgumentException(index + " >= " + currSystems.size()); //$NON-NLS-1$
        }
        currSystems.set(index, newSystem);
    }

    
    /**
     * @see com.ibm.spt.insulation.SystemPlanSetter#removeSystem(com.ibm.spt.insulation.System)
     * @deprecated
     */
    public void removeSystem(com.ibm.spt.insulation.System sys) {
        if (sys == null) {
            throw new NullPointerException("mtm"); //$NON-NLS-1$
        }
        // Expansion units are unshared before the system leaves the list.
        List currSystems = getSystems();
        if (currSystems == null) {
          return;
        }
        ((SystemSetter)sys).unshareAllExpansionUnits();
        currSystems.remove(sys);
        // The cached LVTSystemList, if it has been created, also loses this system's LPARConfig.
        if (lvtSystemList != null && sys instanceof P5System) {
          lvtSystemList.remove(((P5System)sys).getLPARConfig());
        }
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getSystems()
     */
    public List<com.ibm.spt.insulation.System> getSystems() {
        // This never returns null. When the property is unset, a new empty list is returned but
        // not stored, so adding to that list does not add systems to the plan.
        List<com.ibm.spt.insulation.System> children = getValues(SYSTEMS);
        if (children == null) {
            children = new ArrayList<com.ibm.spt.insulation.System>();
        }
        return children;
    }

    /** {@inheritDoc} */
    public com.ibm.spt.insulation.System getSystem(String systemName) {

        List systems = getSystems();
        if (systems == null) {
            return null;
        }
        com.ibm.spt.insulation.System system = null;
        for (int i = 0, n = systems.size();  i < n;  ++i) {
            com.ibm.spt.insulation.System child = (com.ibm.spt.insulation.System) systems.get(i);
            if (systemName.equals(child.getName())) {
                system = child;
                break;
            }
        }
        return system;
    }
    
    public final com.ibm.spt.insulation.System getParentSystem() {
      // system plan doesn't support a parent so always return null
      return null;
    }
    
    /**
     * validate rack status
     * @return List - validation messages
     */
    public List<ValidationMessage> validateRackStatus() {
      
      LinkedList<ValidationMessage> list = new LinkedList<ValidationMessage>();
      SystemPlanRackValidator rackValidator = new SystemPlanRackValidator();
      // Only the rack validator runs, and it gets a null context, unlike in
      // runPlanLevelValidators.
      rackValidator.validate(this, list, null);
      return list;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getAuditLogEntries()
     */
    public List<AuditLogEntry> getAuditLogEntries() {
      return getValues(AUDIT_LOG_ENTRIES);
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#setAuditLogEntries(List<AuditLogEntry>)
     */
    public void setAuditLogEntries(List<AuditLogEntry> auditEntries) {
      setValues(AUDIT_LOG_ENTRIES, auditEntries);
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getEarliestAuditLogEntry()
     */
    public AuditLogEntry getEarliestAuditLogEntry() {
      AuditLogEntry earliestEntry = null;
      List auditLogEntries_ = getAuditLogEntries(); 
       
      if (auditLogEntries_ == null || auditLogEntries_.isEmpty()) {
        return null;
      }

      // "0" marks that no entry is held yet, so the first entry is always taken. Later entries
      // replace it only when isEarlierThan the held timestamp, so on a tie the earlier entry in
      // list order stays.
      String earliestTimestamp = "0";
      for (int i = 0; i < auditLogEntries_.size(); i++) {
        AuditLogEntry auditEntry = (AuditLogEntry)auditLogEntries_.get(i);
        if ("0".equals(earliestTimestamp) || auditEntry.isEarlierThan(earliestTimestamp)) {
          earliestTimestamp = auditEntry.getTimestamp();
          earliestEntry = auditEntry;
        }
      }
      
      return earliestEntry;
    }

    /**
     * Obtain the most recent audit log entry for this system plan.
     * @return AuditLogEntry The most recent audit log entry or null if there are no audit log entries.
     */
    private AuditLogEntry getLatestAuditLogEntry() {
      AuditLogEntry latestEntry = null;
      List auditLogEntries_ = getAuditLogEntries(); 
       
      if (auditLogEntries_ == null || auditLogEntries_.isEmpty()) {
        return null;
      }

      // The search starts from "0", and an entry is kept only when isLaterThan the current best;
      // on a tie the first in list order wins.
      String latestTimestamp = "0";
      for (int i = 0; i < auditLogEntries_.size(); i++) {
        AuditLogEntry auditEntry = (AuditLogEntry)auditLogEntries_.get(i);
        
        // there can be an entry without a timestamp.  
        if (auditEntry.getTimestamp() == null && auditLogEntries_.size() == 1) {
          // A lone entry without a timestamp is returned as it is instead of being compared.
          return auditEntry;
        }
        
        // check for latest
        if (auditEntry.isLaterThan(latestTimestamp) ) {
          latestTimestamp = auditEntry.getTimestamp();
          latestEntry = auditEntry;
        }
      }
      
      return latestEntry;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#isHMCGenerated()
     */
    public boolean isHMCGenerated() {
      AuditLogEntry earliestAuditEntry = getEarliestAuditLogEntry();
      
      if (earliestAuditEntry != null && earliestAuditEntry.isHMCEntry()) {
        return true;
      }
      return false;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#isSDMCGenerated()
     */
    public boolean isSDMCGenerated() {
      AuditLogEntry earliestAuditEntry = getEarliestAuditLogEntry();
      
      if (earliestAuditEntry != null && earliestAuditEntry.isSDMCEntry()) {
        return true;
      }
      return false;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#isIVMGenerated()
     */
    public boolean isIVMGenerated() {
      AuditLogEntry earliestAuditEntry = getEarliestAuditLogEntry();
      
      if (earliestAuditEntry != null && earliestAuditEntry.isIVMEntry()) {
        return true;
      }
      return false;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#isSPTCompliant()
     */
    public boolean isSPTCompliant() {
      // This is decided by the latest entry, while the is...Generated checks use the earliest one.
      AuditLogEntry latestAuditEntry = getLatestAuditLogEntry();
      if (latestAuditEntry != null) {
        if (latestAuditEntry.isSPTEntry()) {
          return true;
        } else {
          return false;
        }
      } 
      
      // no audit log means it is SPT compliant
      return true;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#isSPTGenerated()
     */
    public boolean isSPTGenerated() {
      AuditLogEntry earliestAuditEntry = getEarliestAuditLogEntry();
      
      // no audit log means it is SPT Generated
      if (earliestAuditEntry == null) {
        return true;
      }
      
      if (earliestAuditEntry.isSPTEntry()) {
        return true;
      } 

      return false;
    }

    
    protected AbstractInsulationObject copy(Map<InsulationObject,InsulationObject> instanceMap,
    		Map<AbstractInsulationObject,Map<Property,Object>> parentMap, List<? extends Property> routeTo) {
       // super.copy handles the declared properties. The fields below are not properties, so they
       // must be carried over here. The per-locale action caches are not copied, so the copy
       // creates its own actions bound to itself.
       SystemPlanImpl impl = (SystemPlanImpl)super.copy(instanceMap, parentMap, routeTo);
       impl.setActionExceptionEnabled(actionExceptionsEnabled);
       impl.copyRecorderOutput(this);
       impl.copyAttachments(this);
       impl.copyUIConvertWizardSaveFile(this);
       impl.copyDataStores(this);
       Properties guiPrefences = copyGUIPreferences();
       impl.setGUIPreferences(guiPrefences);
       
       return impl;
    }

    private void copyUIConvertWizardSaveFile(SystemPlanImpl impl) {
      
      // impl is the source plan. Its bytes are copied so the two plans never share the array.
      if (impl.uiConvertWizardSaveFile != null) {
        byte[] newInfo = new byte[impl.uiConvertWizardSaveFile.length];
        System.arraycopy(impl.uiConvertWizardSaveFile, 0, newInfo, 0, impl.uiConvertWizardSaveFile.length);
        uiConvertWizardSaveFile = newInfo;
      }
    }

    private void copyDataStores(SystemPlanImpl impl) {
      
      try {
        // If a clone fails, that store stays null in the copy and the exception is not passed on.
        if (impl.originalDataStore != null) {
          originalDataStore = impl.originalDataStore.cloneDataStore("com.ibm.p2v.lvt.csdmlbeans");
        }
        if (impl.dataStore != null) {
          dataStore = impl.dataStore.cloneDataStore("com.ibm.p2v.lvt.csdmlbeans");
        }
        
      } catch (Exception e) {
        // ignore since this is called internally, users should not see this  
      }
    }
    
    private void copyRecorderOutput(SystemPlan plan) {
      try {
        MacroRecorder recorderToCopy = plan.getRecorder();
        if (recorderToCopy == null) {
          return;
        }
        recorder_ = recorderToCopy.copy();
        // The loaded file is taken only when the source has a recorder, and it is the same array,
        // not a copy.
        loadedFile_ = plan.getLoadedFile();
        
      } catch (IOException e) {
        e.printStackTrace();
      }
      
    }
    
    private void copyAttachments(SystemPlanImpl impl) {
      if (impl.attachments_ != null) {
        // This is a new map, but the byte arrays inside it are shared with the source plan.
        attachments_ = new HashMap<String, byte[]>(impl.attachments_);
      }
    }
    
    protected boolean checkRange(Property key, Object value) {
        // set system parent to this system plan
        if (key == SYSTEMS) {
            // Adding a P5System to SYSTEMS also makes this plan its parent. The method always
            // returns true, so no value is refused here.
            if (value instanceof P5System) {
            
                assignParent(SYSTEMS, value, P5SystemImpl.SYSTEM_PLAN);
            }
        }
        return true;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#isUniqueSystemName(String)
     */
    public boolean isUniqueSystemName(String name) 
    {
        return isUniqueSystemName(name, null);
    }
    
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#isUniqueSystemName(String, com.ibm.spt.insulation.System)
     */
    public boolean isUniqueSystemName(String name, com.ibm.spt.insulation.System system) 
    {
        if (name == null) {
          // No name, no conflict
          return true;
        }
        List currSystems = getSystems();
        
        for (int i = 0; i < currSystems.size(); i++) {
            com.ibm.spt.insulation.System s = (com.ibm.spt.insulation.System) currSystems.get(i);
            // Systems are compared by identity, so passing the very system being renamed excludes
            // it from the check.
            if (s == system) {
                continue;  // Don't compare to itself
            }
            if (s.getName().equals(name)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns a formatted string like "System1", "System2", etc. that has not
     * already been used for a system in the plan.
     */
    public String generateUniqueSystemName()
    {
      String name = null;
      String namePrefix = "System"; //$NON-NLS-1$
      int n = -1;

      // Numbering starts from the current system count, not from 1, and counts up until no system
      // has the name. With systems System1, System2 and System3, System3 is tried first and
      // System4 is returned. With systems A and B, System2 is returned. An empty plan starts at
      // System1.
      while (name == null) {
        if (n == -1) {
          // Start with Sx, where x is the number of systems currently in the plan.
          List systems = getSystems();
          if (systems == null || systems.isEmpty()) {
            n = 1;
          } else {
            n = systems.size();
          }
        }

        name = namePrefix + n;
    
        List systems = getSystems();
        if (systems != null && !systems.isEmpty()) {
          for (int i = 0; name != null && i < systems.size(); i++) {
            com.ibm.spt.insulation.System sys = (com.ibm.spt.insulation.System)systems.get(i);
            // Every system must have a non-null name here.
            if (sys.getName().equals(name)) {
              name = null;
            }
          }
        }
        
        if (name == null) {
          // not a unique name so try the next one in the series
          n++;
        }
      }
      return name;
    }

    /**
     * Copies all entries of the given zip input stream to a new zip and adds
     * the recorder output, preferences, attachments and GUI preferences.
     * 
     */
    private InputStream addAdditionalPlanEntries(ZipInputStream zis) 
    throws IOException
    {

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ZipOutputStream zos = new ZipOutputStream(baos);  
      ZipEntry entry = zis.getNextEntry();
      
      // get each entry and copy over the old output to the new output
      byte[] buffer = new byte[8192*4];
      // Each entry of the CSDML zip is copied under its own ZipEntry, and the plan's extra entries
      // are added only after all of them.
      while (entry != null) {
        zos.putNextEntry(entry);
        int bytesRead;
        
        // do the available check first to make certain there are bytes.
        while (zis.available() != 0 && 
               (bytesRead = zis.read(buffer, 0, buffer.length)) != -1) {
          zos.write(buffer, 0, bytesRead);
        }
        
        entry = zis.getNextEntry();
      }
 
      // close the old input since we copied all of its data
      zis.close();

      // add the additional entries and close
      addRecorderOutput(zos); 
      addPlanPreferences(zos);
      addPlanAttachments(zos);
      GUIPreferencesPersistence.store(zos, this);
      // The zip must be closed before the playback test below, so that baos holds a finished
      // archive; the test sees the same bytes this method returns.
      zos.close();
      
      // run record/playback and get any messages
      PlaybackTest.testRecordPlayback(this, baos);
      
      // setup the input stream to return
      return new ByteArrayInputStream(baos.toByteArray());
    }
    
    /**
     * Stores the recorded steps to the provided ZipOutputStream. If the recorder_
     * object is null or is empty (has no steps), nothing will be written.
     * @param zos ZipOutputStream The stream to write to
     * @throws IOException 
     */
    private void addRecorderOutput(ZipOutputStream zos) throws IOException {
      // An empty recorder writes nothing, and the loaded file is then skipped too. The loaded file
      // is only stored together with recorded steps.
      if (recorder_ != null && !recorder_.isEmpty()) {
        ZipEntry recorderEntry =  new ZipEntry("spt/SPTRecorder.dmpxml");
        zos.putNextEntry(recorderEntry);             
        recorder_.writeOutput(zos, true);
        zos.closeEntry();
        
        // add the original plan file when recorder output is saved
        if (loadedFile_ != null) {
          
          byte[] loadContentsBuffer = new byte[8192*4];
          ZipEntry planOutputEntry =  new ZipEntry("spt/recordedLoadPlan");
          zos.putNextEntry(planOutputEntry);
          ByteArrayInputStream zis = new ByteArrayInputStream(loadedFile_);
          int bytesRead = zis.read(loadContentsBuffer, 0, loadContentsBuffer.length);
          while (bytesRead != -1) {
            zos.write(loadContentsBuffer, 0, bytesRead);
            bytesRead = zis.read(loadContentsBuffer, 0, loadContentsBuffer.length);
          }
          zos.closeEntry();
        }
      }
    }
    
    /**
     * Stores the preferences read with SystemPlanPreferences.readFromPlan()
     * to the provided ZipOutputStream.
     * @param zos ZipOutputStream The stream to write to
     * @throws IOException 
     */
    private void addPlanPreferences(ZipOutputStream zos) throws IOException {
      
      // Preferences are read from the plan at save time and always written, unlike the recorder
      // and attachment entries.
      SystemPlanPreferences prefs = SystemPlanPreferences.readFromPlan(this);
      ZipEntry prefsEntry = new ZipEntry("spt/SystemPlan.prefs");
      zos.putNextEntry(prefsEntry);
      prefs.save(zos);
      zos.closeEntry();
    }
    
    /**
     * Stores the plan attachments currently stored in the plan to the provided
     * ZipOutputStream. If the 'attachments_' map is null or empty, the method
     * will return without writing anything to the zip.
     * @param zos ZipOutputStream THe stream to write to
     * @throws IOException
     */
    private void addPlanAttachments(ZipOutputStream zos) throws IOException {
      if (attachments_ == null || attachments_.isEmpty()) {
        return;
      }
      
      for (String key : attachments_.keySet()) {
        byte[] contents = attachments_.get(key);
        // Keys keep their own prefix, so an autoinstall is written as
        // attachments/autoinstall/<name>.
        ZipEntry entry = new ZipEntry("attachments/" + key);
        zos.putNextEntry(entry);
        zos.write(contents);
        zos.closeEntry();
      }
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getRecorder()
     */
    public MacroRecorder getRecorder() {
      return recorder_;
    }
    
    /** 
     * Sets the recorder instance on the system plan
     * @param recorder MacroRecorder The new recorder instance
     */
    protected void setRecorder(MacroRecorder recorder) {
      recorder_ = recorder;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#isObjectInPlan(com.ibm.spt.insulation.InsulationObject)
     */
    public boolean isObjectInPlan(InsulationObject parent) {
      com.ibm.spt.insulation.System sys = parent.getParentSystem();
      if (parent instanceof com.ibm.spt.insulation.System) {
        sys = (com.ibm.spt.insulation.System)parent;
      }
      List systems = getSystems();
      if (systems != null && sys != null) {
        for (int i = 0; i < systems.size(); i++) {
          
          // Systems are compared by identity, so an object belongs only if its system is this very
          // instance; objects from a copied plan do not match. A System passed in is checked as
          // itself.
          if (systems.get(i) == sys) {
            return true;
          }
        }
      }
      return false;
    }
      
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getSystemActions()
     */
    public SystemActions getSystemActions(Locale locale) {

      // set on system plan so that actions can be recorded.
      SystemActions action = systemActions.get(locale);
      // There is one actions object per locale. It is created on first request, kept for the life
      // of the plan and bound to this plan; the other action getters below follow the same
      // pattern.
      if (action == null) {
        action = new SystemActionsImpl(locale, this);
        systemActions.put(locale, action);
      }
      
      return action;
    }
    
    /** 
     * @see com.ibm.spt.insulation.SystemPlan#getPartitionActions()
     */
    public PartitionActions getPartitionActions(Locale locale) {
      PartitionActions action = partitionActions.get(locale);
      if (action == null) {
        action = new PartitionActionsImpl(locale, this);
        partitionActions.put(locale, action);
      }
      
      return action; 
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getHardwareActions()
     */
    public HardwareActions getHardwareActions(Locale locale) {
      HardwareActions action = hardwareActions.get(locale);
      if (action == null) {
        action = new HardwareActionsImpl(locale, this);
        hardwareActions.put(locale, action);
      }
      
      return action;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getUnitActions()
     */
    public UnitActions getUnitActions(Locale locale) {
      UnitActions action = unitActions.get(locale);
      if (action == null) {
        action = new UnitActionsImpl(locale, this);
        unitActions.put(locale, action);
      }
      
      return action;  
    }
    
    /** 
     * @see SystemPlan#getSystemPlanActions()
     */
    public SystemPlanActions getSystemPlanActions(Locale locale) {

      // set on system plan so that actions can be recorded.
      SystemPlanActions action = systemPlanActions.get(locale);
      if (action == null) {
        action = new SystemPlanActionsImpl(locale, this);
        systemPlanActions.put(locale, action);
      }
      
      return action;
    }
    
    /** 
     * @see com.ibm.spt.insulation.SystemPlan#getEtherChannelActions()
     */
    public EtherChannelActions getEtherChannelActions(Locale locale) {

      // set on system plan so that actions can be recorded.
      EtherChannelActions action = etherChannelActions.get(locale);
      if (action == null) {
        action = new EtherChannelActionsImpl(locale, this);
        etherChannelActions.put(locale, action);
      }
      
      return action;
    }
    
    /** 
     * @see com.ibm.spt.insulation.SystemPlan#getSANVolumeActions(Locale)
     */
    public SANVolumeActions getSANVolumeActions(Locale locale) {

      // set on system plan so that actions can be recorded.
      SANVolumeActions action = sanVolumeActions.get(locale);
      if (action == null) {
        action = new SANVolumeActionsImpl(locale, this);
        sanVolumeActions.put(locale, action);
      }
      
      return action;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getSharedEthernetAdapterActions(Locale)
     */
    public SharedEthernetAdapterActions getSharedEthernetAdapterActions(Locale locale) {

      SharedEthernetAdapterActions action = sharedEthernetAdapterActions.get(locale);
      if (action == null) {
        action = new SharedEthernetAdapterActionsImpl(locale, this);
        sharedEthernetAdapterActions.put(locale, action);
      }
      
      return action;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getSharedProcessorPoolActions(Locale)
     */
    public SharedProcessorPoolActions getSharedProcessorPoolActions(Locale locale) {

      SharedProcessorPoolActions action = sharedProcessorPoolActions.get(locale);
      if (action == null) {
        action = new SharedProcessorPoolActionsImpl(locale, this);
        sharedProcessorPoolActions.put(locale, action);
      }
      
      return action;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getStoragePoolActions(Locale)
     */
    public StoragePoolActions getStoragePoolActions(Locale locale) {

      StoragePoolActions action = storagePoolActions.get(locale);
      if (action == null) {
        action = new StoragePoolActionsImpl(locale, this);
        storagePoolActions.put(locale, action);
      }
      
      return action;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getVirtualDiskActions(Locale)
     */
    public VirtualDiskActions getVirtualDiskActions(Locale locale) {

      VirtualDiskActions action = virtualDiskActions.get(locale);
      if (action == null) {
        action = new VirtualDiskActionsImpl(locale, this);
        virtualDiskActions.put(locale, action);
      }
      
      return action;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getVirtualEthernetActions(Locale)
     */
    public VirtualEthernetActions getVirtualEthernetActions(Locale locale) {
      VirtualEthernetActions action = virtualEthernetActions.get(locale);
      if (action == null) {
        action = new VirtualEthernetActionsImpl(locale, this);
        virtualEthernetActions.put(locale, action);
      }
      
      return action;
    }
    
    /** 
     * @see com.ibm.spt.insulation.SystemPlan#getVirtualFibreChannelActions(Locale)
     */
    public VirtualFibreChannelActions getVirtualFibreChannelActions(Locale locale) {

      VirtualFibreChannelActions action = virtualFibreActions.get(locale);
      if (action == null) {
        action = new VirtualFibreChannelActionsImpl(locale, this);
        virtualFibreActions.put(locale, action);
      }
      
      return action;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getHostEthernetAdapterActions(Locale)
     */
    public HostEthernetAdapterActions getHostEthernetAdapterActions(Locale locale) {
      HostEthernetAdapterActions action = hostEthernetAdapterActions.get(locale);
      if (action == null) {
        action = new HostEthernetAdapterActionsImpl(locale, this);
        hostEthernetAdapterActions.put(locale, action);
      }
      
      return action;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#getImportActions(Locale)
     */
    public ImportActions getImportActions(Locale locale) {
      ImportActions importAction = importActions.get(locale);
      if (importAction == null) {
        importAction = new ImportActionsImpl(locale, this);
        importActions.put(locale, importAction);
      }
      return importAction;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#isActionExceptionEnabled()
     */
    public boolean isActionExceptionEnabled() {
      return actionExceptionsEnabled;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#setActionExceptionEnabled(boolean)
     */
    public void setActionExceptionEnabled(boolean actionExceptionEnabled) {
      this.actionExceptionsEnabled = actionExceptionEnabled;
    }
    
    /**
     *   @see com.ibm.spt.insulation.SystemPlanSetter#setLoadedFile(byte[])
     */
    public void setLoadedFile(byte[] loadedFile) {
      loadedFile_ = loadedFile;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getLoadedFile()
     */
    public byte[] getLoadedFile() {
      return loadedFile_;
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#getRecordPlaybackTestSucceeded()
     */
    public boolean getRecordPlaybackTestSucceeded() {
      return recordPlaybackTestSucceeded_;
    }
    /**
     * Sets whether the record/playback test succeeded.
     */
    public void setRecordPlaybackTestSucceeded(boolean recordPlaybackTestSucceeded) {
      this.recordPlaybackTestSucceeded_ = recordPlaybackTestSucceeded;
    }
    
    /** 
     * get the string value of a given type integer constant.
     * @param typeInt int
     * @return String value or null if the type string is not known.
     */
    public static String getTypeStringForInt(int typeInt) {
       // This must stay the inverse of getTypeIntForString: 0 LVTXML, 1 LVT, 2 SYSPLAN, 3 CSDML, 4
       // WLEPLAN.
       if (typeInt == 3) {
         return "CSDML";
       } else if (typeInt == 1) {
         return "LVT";
       } else if (typeInt == 2) {
         return "SYSPLAN";
       } else if (typeInt == 0) {
         return "LVTXML";
       } else if (typeInt == 4) {
         return "WLEPLAN";
       } else {
         return null;
       }
    }
    /** 
     * get the integer value of a String type constant. 
     * @param typeStr String
     * @return type integer corresponding to the string type or -1 if unknown 
     */
    public static int getTypeIntForString(String typeStr) {
      if ("CSDML".equals(typeStr)) {
        return 3;
      } else if ("LVT".equals(typeStr)) {
        return 1;
      } else if ("SYSPLAN".equals(typeStr)) {
        return 2;
      } else if ("LVTXML".equals(typeStr)) {
        return 0;
      } else if ("WLEPLAN".equals(typeStr)) {
        return 4;
      } else {
        // Unknown strings, including null, give -1.
        return -1;
      }
    }
    
    /** 
     * @see com.ibm.spt.insulation.SystemPlan#getSystemList()
     */
    public LVTSystemList getSystemList() {
      // The list is created empty on first use, and moveContents drops it.
      if (lvtSystemList == null) {
        lvtSystemList = LVTSystemList.createLVTSystemList(null);
      }
      return lvtSystemList;
    }

    /**
     *   @see com.ibm.spt.insulation.SystemPlan#getDataStore()
     */
    public DataStore getDataStore() {
      return dataStore;
    }
    
    /**
     *   @see com.ibm.spt.insulation.SystemPlanSetter#setDataStore(com.ibm.p2v.csdml.data.DataStore)
     */
    public void setDataStore(DataStore dataStore) {
      this.dataStore = dataStore;
    }

    /**
     *   @see com.ibm.spt.insulation.SystemPlan#getOriginalDataStore()
     */
    public DataStore getOriginalDataStore() {
      return originalDataStore;
    }
    
    /**
     *   @see com.ibm.spt.insulation.SystemPlanSetter#setOriginalDataStore(com.ibm.p2v.csdml.data.DataStore)
     */
    public void setOriginalDataStore(DataStore originalDataStore) {
      this.originalDataStore = originalDataStore;
    }

    /**
     *   @see com.ibm.spt.insulation.SystemPlan#isImportable()
     */
    public boolean isImportable() {
      // The plan is importable only when all of these hold: its earliest entry comes from one of
      // these three sources, its latest entry is not an SPT entry, and the CSDML data has a system
      // with at least one partition that has a profile name.
      if (isSDMCGenerated() || isHMCGenerated() || isIVMGenerated()) {
        
        // if plan's latest audit log entry is an SPT entry,
        // it should not be allowed to be imported
        if (isSPTCompliant()) {
          return false;
        }
        
        // check for something that makes the plan corrupted like no system
        // or no partitions
        P5System system = CSDMLSystemProperties.getSystem(this);
        if (system == null) {
          return false;
        }
        List ids = CSDMLSystemProperties.getPartitionIDs(this);
        if (ids.isEmpty()) {
          return false;
        }
        // One partition with at least one profile is enough.
        Iterator iter = ids.iterator();
        while (iter.hasNext()) {
          Integer profId = (Integer)iter.next();
          List profs = CSDMLSystemProperties.getPartitionProfileNames(this, profId);
          if (!profs.isEmpty()) {
            return true;
          }
        }
        return false;
      }
      
      return false;
    }

    /**
     * @see SystemPlanSetter#undoToCheckpointMarker(String)
     */
    public void undoToCheckpointMarker(String undoMarker) {
      
      // Save the current recorded steps so they can be played back to the marker.
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      
      // The recorder, including the loaded plan file, is written to memory. It is then replayed
      // from there up to the marker into a separate plan.
      boolean completedSuccessfully = 
        saveRecorderOutput(output);
      if (!completedSuccessfully) {
        throw new RuntimeException("An error occurred saving the recorder output in order to process an undo call.");
      }

      ByteArrayInputStream bis = new ByteArrayInputStream(output.toByteArray());
      ZipInputStream zipIn = new ZipInputStream(bis);
      try {
        MacroPlayer player = new MacroPlayer(zipIn);
        player.setVerify(false);
        player.setAttemptUnexpectedExceptionMethods(true);
        player.playToMarker(undoMarker);
        
        SystemPlan sp = player.getSystemPlan();
        // The replayed plan's contents are moved into this object, so callers holding this plan
        // see the undone state.
        moveContents(sp);
        
        // moveContents doesn't transfer the recorder, so take the recorder
        // from the played back plan.
        copyRecorderOutput(sp);
        
      } catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException("An error occurred playing the recorded steps to the marker.");
      }
      
      return;
    }
    
    /** 
     * @see SystemPlan#canAttemptPartIdentification()
     */
    public boolean canAttemptPartIdentification() {
      if (isImportable()) {
        return true;
      }
      return false;
    }
    
    /**
     * @see SystemPlanSetter#moveContents(SystemPlan)
     */
    public void moveContents(SystemPlan sp) {
      
      // Systems are taken over by reference and pointed back at this plan. The cached
      // LVTSystemList is dropped, so getSystemList() creates a new one on next use.
      List newSystems = sp.getSystems();
      setSystems(newSystems);
      if (newSystems != null)
      {
        Iterator iter = newSystems.iterator();
        com.ibm.spt.insulation.System sys;
        
        while (iter.hasNext())
        {
          sys = (com.ibm.spt.insulation.System)iter.next();
          if (sys instanceof P5System)
          {
            P5SystemSetter p5sys = (P5SystemSetter)sys;
          
            // Fix up the systems plan reference to point to the correct plan
            p5sys.setSystemPlan(this);
          }
        }
        lvtSystemList = null;
      }
      setUserMessages(sp.getUserMessages());
      setAuditLogEntries(sp.getAuditLogEntries());
      this.setName(sp.getName());
      this.setDescription(sp.getDescription());
      setDataStore(sp.getDataStore());
      setOriginalDataStore(sp.getOriginalDataStore());
      // The cast means sp must be a SystemPlanImpl. The wizard file and GUI preferences are handed
      // over and reset on sp, so the two plans do not share them afterwards. Attachments and the
      // loaded file are not moved.
      setUIConvertWizardSaveFile(((SystemPlanImpl)sp).uiConvertWizardSaveFile);
      ((SystemPlanSetter)sp).setUIConvertWizardSaveFile(null);
      guiPreferences_ = sp.getGUIPreferences();
      ((SystemPlanSetter)sp).setGUIPreferences(new Properties());
      
    }
    
    /**
     * @see com.ibm.spt.insulation.SystemPlan#checkUserMessages()
     */
    public boolean checkUserMessages() {
      return checkUserMessages_;
    }

    /**
     * @see com.ibm.spt.insulation.SystemPlan#setValidateUserMessagesOnPlayBack(boolean)
     */
    public void setValidateUserMessagesOnPlayBack(boolean value) {
      checkUserMessages_ = value;
    }

    /** 
     * @see SystemPlan#canAttemptDASDPlacement()
     */
    public boolean canAttemptDASDPlacement() {
      
      // A plan is considered eligible for automatic disk placement under any of
      // the following conditions:
      //
      // 1. The plan was generated from the HMC and the version of the HMC plan
      //    is V7R3.3 or later AND contains one or more P7 or later systems
      // 2. The plan was generated from the SDMC AND contains one or more P7 and
      //    a later system.
      //
      // True is returned if any of these conditions are true.
      // False is returned otherwise.
      
      AuditLogEntry earliestAuditEntry = getEarliestAuditLogEntry();
      
      // Without any audit log entry, the plan is not eligible.
      if (earliestAuditEntry == null) {
        return false;
      }
      if (earliestAuditEntry.isHMCEntry()) {
        if (earliestAuditEntry.isVersionGreaterThanOrEqualTo("V7R3.3.0.0") && 
            dataStore != null) {
          com.ibm.p2v.lvt.csdmlbeans.system.System system = 
            CSDMLQueryUtilities.getSystem(dataStore);
          String machineType = CSDMLQueryUtilities.getSystemMachineTypeModel(system);
          // Dashes in the machine type-model become underscores before the lookup, so "AAAA-BBB"
          // becomes "AAAA_BBB".
          machineType = machineType.replace('-','_');
          if (LVTLinkage.getProperties().
              isEClipzSystemOrLater(machineType)) {
            return true;
          }
        }
      }
      else if (earliestAuditEntry.isSDMCEntry()) {
        if (dataStore != null) {
          com.ibm.p2v.lvt.csdmlbeans.system.System system = 
            CSDMLQueryUtilities.getSystem(dataStore);
          String machineType = CSDMLQueryUtilities.getSystemMachineTypeModel(system);
          machineType = machineType.replace('-', '_');
          if (LVTLinkage.getProperties().isEClipzSystemOrLater(machineType)) {
            return true;
          }
        }
      }
      
      return false;
    }
    
    public boolean canKeepPhysicallyPlacedDASD() {
      // A plan is considered eligible for keeping physically placed disk under
      // any of the following conditions:
      //
      // 1. The plan was generated from the HMC and the version of the HMC plan
      //    is V7R3.3 or later
      // 2. The plan was generated from the SDMC.
      // 3. The plan was generated from the IVM AND contains one or more 
      //    P7 or later systems
      //
      // True is returned if any of these conditions are true.
      // False is returned otherwise.
      
      AuditLogEntry earliestAuditEntry = getEarliestAuditLogEntry();
      
      // Without any audit log entry, the plan is not eligible.
      if (earliestAuditEntry == null) {
        return false;
      }
      // Unlike canAttemptDASDPlacement, the
      // machine type is only checked for IVM entries; the other two need only the version (for HMC
      // entries) and a data store.
      if (earliestAuditEntry.isHMCEntry()) {
        if (earliestAuditEntry.isVersionGreaterThanOrEqualTo("V7R3.3.0.0") && 
            dataStore != null) {
          return true;
        }
      } else if (earliestAuditEntry.isSDMCEntry()) {
          if (dataStore != null) {
            return true;
          }
      } else if (earliestAuditEntry.isIVMEntry()) {
        if (dataStore != null) {
          com.ibm.p2v.lvt.csdmlbeans.system.System system = 
              CSDMLQueryUtilities.getSystem(dataStore);
          String machineType = CSDMLQueryUtilities.getSystemMachineTypeModel(system);
          machineType = machineType.replace('-','_');
          if (LVTLinkage.getProperties().
              isEClipzSystemOrLater(machineType)) {
            return true;
          }
        }
      }
  
      return false;
    }
    
    public boolean hasInstallationSpecified() {
      // With a data store, only its OSInstallResource objects count and in-memory partitions are
      // not examined. Without one, any partition with an install source counts.
      boolean returnValue = false;

      // check the data store object
      if (dataStore != null) {          
        List installSources = dataStore.getSystemObjects(OSInstallResource.CATEGORY, "OSInstallResource");
        if (installSources != null && !installSources.isEmpty()) {
          return true;
        }

      } else {

        // check the in memory objects
        List systems = getSystems();
        if (systems == null || systems.isEmpty()) {
          return false;
        }

        for (int i = 0; !returnValue && i < systems.size(); i++) {
          // Each system is cast to P5System here.
          P5System sys = (P5System)systems.get(i);
          List partitions = sys.getPartitions();
          if (partitions == null || partitions.isEmpty()) {
            continue;
          }

          for (int j = 0; !returnValue && j < partitions.size(); j++) {
            Partition p = (Partition)partitions.get(j);
            if (p.getInstallSource() != null) {
              returnValue = true;
            }
          }
        }
      }

      return returnValue;
    }

    /**
     * Returns a shallow copy of the GUI preferences.
     * @return Properties copy of the gui preferences
     */
    private Properties copyGUIPreferences() {
      
      Properties newProps = new Properties();        
      // propertyNames includes the defaults of guiPreferences_, so they become plain entries in
      // the copy.
      Enumeration enum0 = guiPreferences_.propertyNames();
      while (enum0.hasMoreElements()) {
        String key = (String)enum0.nextElement();
        String value = guiPreferences_.getProperty(key);
        newProps.setProperty(key, value);
      }
      return newProps;
    }
    
    /**
     * get the GUI preferences
     * @return Properties
     */
    public Properties getGUIPreferences() {
      // The live object is returned, so changes go straight into this plan's preferences.
      return guiPreferences_;
    }
    
    /**
     * set the GUI preferences
     * @param props Properties
     */
    public void setGUIPreferences(Properties props) {
      guiPreferences_ = props;
    }
    
    /**
     * get the lparvalidater instance
     * @return LPARValidater
     */
    public LPARValidater getLPARValidater() {
      return validater;
    }
    
    /**
     * @see SystemPlan#generateXLSFile(List, Map)
     */
    public InputStream generateXLSFile(List<com.ibm.spt.insulation.System> systems, 
                                       Map<String,String> partColors) {
      // The graphic manager is a shared instance, so these colours also stay set for later calls
      // to generateXLSFile(List).
      GraphicManagerImp.getInstance().getColorManager().setHTMPartColor(partColors);
      return generateXLSFile(systems);
    }
    
    /**
     * @see SystemPlan#generateXLSFile(List)
     */
    public InputStream generateXLSFile(List<com.ibm.spt.insulation.System> systems) {
      
      try {
        if (systems == null) {
          return null;
        }
        
        // get the lpar config for the systems
        LPARConfig lparConfig[] = new LPARConfig[systems.size()];
 
        // License counts are computed and stored on each P5System's LPARConfig before the graphic
        // manager reads the configs. Other systems pass their LPARConfig unchanged, and
        // lparConfig[i] stays aligned with systems.get(i).
        for (int i = 0; i < systems.size(); i++) {
          if (systems.get(i) instanceof P5System) {
            P5System p5Sys = (P5System)systems.get(i);
            
            // setup the license counts; only P5 systems are handled here
            int iSeriesLicCount = p5Sys.calculateOS400Licenses();
            int aixLicCount = p5Sys.calculateAIXLicenses();
          
            p5Sys.getLPARConfig().setOS400Licenses(iSeriesLicCount);
            p5Sys.getLPARConfig().setAixLicenses(aixLicCount);
          }
          
          lparConfig[i] = systems.get(i).getLPARConfig();
        }
        
        GraphicManagerImp gManager = GraphicManagerImp.getInstance();
        gManager.setLPARConfig(lparConfig);
        ByteArrayOutputStream xls = gManager.generateXls();
        ByteArrayInputStream bis = new ByteArrayInputStream(xls.toByteArray());
        
        
        return bis;
        
        
      } catch (Exception e) {
        // Any failure is printed, and null is returned, just as for a null list.
        e.printStackTrace();
      }

      return null;
      
    }
    
    /**
     * @see SystemPlan#getHTMLColor()
     */
    public Map<String,String> getHTMLColor() {
      return GraphicManagerImp.getInstance().getColorManager().getHTMLColor();
    }
    
    /**
     * @see SystemPlan#getHTMPartColor()
     */
    public Map<String,String> getHTMPartColor() {
      return GraphicManagerImp.getInstance().getColorManager().getHTMPartColor();
    }

    /**
     * validate the version of the plan.
     * @param sp SystemPlan
     * @return boolean - true indicates the version is untested, 
     *         false indicates the version is fully tested. 
     */
    public static boolean validateVersion(SystemPlan sp)
    {
      // validate the machine type levels
      LVTSystemList sysList = sp.getSystemList();
      // Any tower that is not a legacy tower makes the version count as untested straight away,
      // before any version numbers are compared.
      List<LPARConfig> lparConfigs = java.util.Arrays.asList(sysList.getSystems());
      
      Iterator systemIter = lparConfigs.iterator();
      while (systemIter.hasNext()) {
        LPARConfig lparConfig = (LPARConfig)systemIter.next();
        List<Tower> towers = (List<Tower>) (List) lparConfig.getTowers();
        Iterator towerIter = towers.iterator();
        while (towerIter.hasNext()) {
          Tower tower = (Tower)towerIter.next();
          if (!lparConfig.getProperties().isiSeriesLegacyTower(tower.getName())) {
            return true;
          }
        }
      }
      
      // get the audit entry to get the version
      String spVersion = System.getProperty("com.ibm.spt.version");
      // Without the version system property or any audit entry, the result is false.
      if (sp.getEarliestAuditLogEntry() != null && spVersion != null) {
        String sptGenVersion = sp.getEarliestAuditLogEntry().getVersion();
        
        // Versions are compared numerically, token by token, taking the running version against
        // the earliest audit entry's version, and every token must parse as an int. Running 3.1.2
        // against plan 3.2.0 gives 3 = 3 and then 1 < 2, so the result is true. Running 3.2.0
        // against plan 3.1.5 gives false, and equal versions also end in false.
        StringTokenizer st = new StringTokenizer(spVersion, ".");
        StringTokenizer st2 = new StringTokenizer(sptGenVersion != null ? sptGenVersion : "", ".");
        
       
        while (st.hasMoreTokens() && st2.hasMoreTokens()) {
          int i = Integer.parseInt(st.nextToken());
          int j = Integer.parseInt(st2.nextToken());

          if (i < j) {
            // the spt version is less than the plan version which means the
            // version is unvalidated.
            return true;
          } else if (i == j) {
            // continue if the values are the same
            continue;
          } else {
            // the spt version is greater than the plan version which means the
            // version has already been tested.
            return false;
          }
        }
      } 
      return false;
    }
    
}

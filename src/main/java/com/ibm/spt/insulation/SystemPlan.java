/*
 * Contract for a whole system plan: reading its systems, messages, attachments and autoinstall
 * files, saving it, validating it, and handing out the action sets that change it.
 * SystemPlanPreferences.applyToPlan casts a plan to SystemPlanSetter, so a plan passed there must
 * implement that interface as well. In this package the name System means the plan's own system
 * type, not java.lang.System.
 */
package com.ibm.spt.insulation;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.spt.insulation.macro.EtherChannelActions;
import com.ibm.spt.insulation.macro.HardwareActions;
import com.ibm.spt.insulation.macro.HostEthernetAdapterActions;
import com.ibm.spt.insulation.macro.ImportActions;
import com.ibm.spt.insulation.macro.MacroRecorder;
import com.ibm.spt.insulation.macro.PartitionActions;
import com.ibm.spt.insulation.macro.SANVolumeActions;
import com.ibm.spt.insulation.macro.SharedEthernetAdapterActions;
import com.ibm.spt.insulation.macro.SharedProcessorPoolActions;
import com.ibm.spt.insulation.macro.StoragePoolActions;
import com.ibm.spt.insulation.macro.SystemActions;
import com.ibm.spt.insulation.macro.SystemPlanActions;
import com.ibm.spt.insulation.macro.UnitActions;
import com.ibm.spt.insulation.macro.VirtualDiskActions;
import com.ibm.spt.insulation.macro.VirtualEthernetActions;
import com.ibm.spt.insulation.macro.VirtualFibreChannelActions;
import com.ibm.spt.insulation.p5.Partition;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * A system plan: its systems, messages, attachments and the action sets that change it. Loaded
 * and saved through SystemPlanImpl; changed through SystemPlanSetter and the actions.
 */
public interface SystemPlan extends InsulationObject {

    /**
     * Together with checkUserMessages, this is one of the two values
     * SystemPlanPreferences.readFromPlan writes into a saved plan, under provisioningDiscarded.
     * SystemPlanSetter.setProvisioningDiscarded restores it.
     */
    boolean wasProvisioningDiscarded();
    boolean isPower4();
    void save(OutputStream output) throws Exception;
    InputStream save() throws Exception;
    boolean saveRecorderOutput(String filename);
    /**
     * SystemPlanSetter replaces, adds to and clears these messages. checkUserMessages is a
     * separate flag.
     */
    List<ValidationMessage> getUserMessages();
    SystemPlanValidationHandler getValidationHandler();
    String getDescription();
    String getName();
    List<ValidationMessage> validate(Validatable validatable);
    List<ValidationMessage> runPlanLevelValidators();
    List<ValidationMessage> validate();
    boolean doesAttachmentExist(String name);
    List<String> getAttachmentKeys();
    byte[] getAttachment(String name);
    boolean doesAutoinstallExist(String file);
    List<String> getAutoinstallNames();
    byte[] getAutoinstallContents(String file);
    List<Partition> partitionsReferencingAutoinstall(String file);
    /**
     * These are the plan's own System objects. ValidationMessageUtils matches plan-level messages
     * to one of them by comparing getSystemID.
     */
    List<System> getSystems();
    System getSystem(String systemName);
    List<ValidationMessage> validateRackStatus();
    List<AuditLogEntry> getAuditLogEntries();
    AuditLogEntry getEarliestAuditLogEntry();
    boolean isHMCGenerated();
    boolean isSDMCGenerated();
    boolean isIVMGenerated();
    boolean isSPTCompliant();
    boolean isSPTGenerated();
    boolean isUniqueSystemName(String name);
    boolean isUniqueSystemName(String name, System system);
    MacroRecorder getRecorder();
    boolean isObjectInPlan(InsulationObject parent);
    SystemActions getSystemActions(Locale locale);
    PartitionActions getPartitionActions(Locale locale);
    HardwareActions getHardwareActions(Locale locale);
    UnitActions getUnitActions(Locale locale);
    SystemPlanActions getSystemPlanActions(Locale locale);
    EtherChannelActions getEtherChannelActions(Locale locale);
    SANVolumeActions getSANVolumeActions(Locale locale);
    SharedEthernetAdapterActions getSharedEthernetAdapterActions(Locale locale);
    SharedProcessorPoolActions getSharedProcessorPoolActions(Locale locale);
    StoragePoolActions getStoragePoolActions(Locale locale);
    VirtualDiskActions getVirtualDiskActions(Locale locale);
    VirtualEthernetActions getVirtualEthernetActions(Locale locale);
    VirtualFibreChannelActions getVirtualFibreChannelActions(Locale locale);
    HostEthernetAdapterActions getHostEthernetAdapterActions(Locale locale);
    ImportActions getImportActions(Locale locale);
    boolean isActionExceptionEnabled();
    byte[] getLoadedFile();
    boolean getRecordPlaybackTestSucceeded();
    LVTSystemList getSystemList();
    /**
     * The two stores are set through separate SystemPlanSetter methods, setDataStore and
     * setOriginalDataStore, so they need not be the same object.
     */
    DataStore getDataStore();
    DataStore getOriginalDataStore();
    boolean isImportable();
    boolean canAttemptPartIdentification();
    void moveContents(SystemPlan sp);
    /**
     * SystemPlanPreferences saves this flag under validateUserMessagesOnPlayBack, and
     * SystemPlanSetter.setValidateUserMessagesOnPlayBack restores it.
     */
    boolean checkUserMessages();
    boolean canAttemptDASDPlacement();
    boolean canKeepPhysicallyPlacedDASD();
    boolean hasInstallationSpecified();
    Properties getGUIPreferences();
    LPARValidater getLPARValidater();
    InputStream generateXLSFile(List<System> systems, Map<String,String> partColors);
    InputStream generateXLSFile(List<System> systems);
    Map<String,String> getHTMLColor();
    Map<String,String> getHTMPartColor();
}

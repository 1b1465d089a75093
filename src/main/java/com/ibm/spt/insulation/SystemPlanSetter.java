/*
 * Write side of SystemPlan. Most setters here pair with a getter there, such as setUserMessages,
 * addUserMessage and clearUserMessages with getUserMessages, or setDataStore with getDataStore.
 * SystemPlanPreferences.applyToPlan casts a plan to this type and calls setProvisioningDiscarded
 * and setValidateUserMessagesOnPlayBack.
 */
package com.ibm.spt.insulation;

import com.ibm.p2v.csdml.data.DataStore;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The changes a plan takes outside the recorded actions (loading, importing, undo).
 */
public interface SystemPlanSetter extends SystemPlan {

    void setProvisioningDiscarded(boolean discarded);
    void setUIConvertWizardSaveFile(byte[] uiConvertWizardSaveFile);
    void setUserMessages(List<ValidationMessage> messages);
    void addUserMessage(ValidationMessage message);
    void clearUserMessages();
    void setDescription(String description);
    void setName(String name);
    List<ValidationMessage> rebuildLVTModelsWithoutTowerCachingAndValidate();
    void addAttachment(String name, byte[] contents);
    byte[] removeAttachment(String name);
    void addAttachments(Map<String, byte[]> attachs);
    void addAutoinstall(String file, byte[] contents);
    void removeAutoinstall(String file);
    void renameAutoinstall(String oldName, String newName);
    void renameAutoinstalls(List<String> oldNames, List<String> newNames);
    void addSystem(System sys);
    void replaceSystem(int index, System newSystem);
    void removeSystem(System sys);
    void setAuditLogEntries(List<AuditLogEntry> auditEntries);
    void setActionExceptionEnabled(boolean actionExceptionEnabled);
    void setLoadedFile(byte[] loadedFile);
    void setRecordPlaybackTestSucceeded(boolean recordPlaybackTestSucceeded);
    void setDataStore(DataStore dataStore);
    void setOriginalDataStore(DataStore originalDataStore);
    void undoToCheckpointMarker(String undoMarker);
    /**
     * Sets the flag that checkUserMessages returns, which SystemPlanPreferences stores under
     * validateUserMessagesOnPlayBack.
     */
    void setValidateUserMessagesOnPlayBack(boolean value);
    void setGUIPreferences(Properties props);
}

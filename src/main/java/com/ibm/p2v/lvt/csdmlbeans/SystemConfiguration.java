/*
 * Holds the application and structure-validation settings of a data store by wrapping one
 * AuditLog. The constructor builds the audit log, stamps it with the fixed structure-validation
 * name and versions, and registers both the log and this object with the given store. It needs a
 * non-null store, since it calls methods on it. After that, each application and
 * structure-validation accessor reads or writes the audit log, while the CSDML description goes
 * straight to the data store.
 */
package com.ibm.p2v.lvt.csdmlbeans;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.DefaultSystemConfiguration;

public class SystemConfiguration extends DefaultSystemConfiguration {

    private DataStore _dataStore = null;
    private AuditLog _auditLog = null;

    /**
     * The constructor copies these fixed values into every new audit log. Only the version has a
     * setter below, and it changes the log, never these constants.
     */
    public final static String _structureValidationName = "SPT";
    public final static float _structureValidationVersion = (float)1.5;
    public final static float _structureValidationSourceVersion = (float)2.0;


    public SystemConfiguration(DataStore dataStore) {

        this._dataStore = dataStore;

        this._auditLog = new AuditLog();
        this._auditLog.setStructureValidationName(_structureValidationName);
        this._auditLog.setStructureValidationVersion(_structureValidationVersion);
        this._auditLog.setStructureValidationSourceVersion(_structureValidationSourceVersion);

        // Registering here ties the store to this configuration before any caller can set
        // application fields.
        this._dataStore.addAuditLog(this._auditLog);
        this._dataStore.setSystemConfiguration(this);

    }

    public void setApplicationName(String name) {
        this._auditLog.setApplicationName(name);
    }

    public String getApplicationName() {
        return this._auditLog.getApplicationName();
    }

    public String getApplicationVersion() {
        return this._auditLog.getApplicationVersion();
    }

    public void setApplicationVersion(String version) {
        this._auditLog.setApplicationVersion(version);
    }

    public String getApplicationLevel() {
        return this._auditLog.getApplicationLevel();
    }

    public void setApplicationLevel(String level) {
        this._auditLog.setApplicationLevel(level);
    }

    public String getStructureValidationVersion() {
        return this._auditLog.getStructureValidationVersion();
    }

    public void setStructureValidationVersion(String version) {
        this._auditLog.setStructureValidationVersion(version);
    }

    public String getStructureValidationSourceVersion() {
        return this._auditLog.getStructureValidationSourceVersion();
    }

    public String getStructureValidationName() {
        return this._auditLog.getStructureValidationName();
    }

    public void setStructureValidationURL(String url) {
        this._auditLog.setStructureValidationURL(url);
    }

    public String getStructureValidationURL() {
        return this._auditLog.getStructureValidationURL();
    }

    /**
     * Unlike the other properties, the CSDML description is kept on the data store itself, not on
     * the audit log.
     */
    public String getCSDMLDescription() {
        return this._dataStore.getCSDMLDescription();
    }

    public void setCSDMLDescription(String description) {
        this._dataStore.setCSDMLDescription(description);
    }

    public void setApplicationDescription(String description) {
        this._auditLog.setApplicationDescription(description);
    }

    public String getApplicationDescription() {
        return this._auditLog.getApplicationDescription();
    }
}

package com.ibm.p2v.powerestimator.csdmlbeans;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.DefaultSystemConfiguration;

/**
 * Keeps application and structure validation metadata in one AuditLog that each instance creates,
 * and the data set description on the DataStore itself.
 */
public class SystemConfiguration extends DefaultSystemConfiguration {

    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    /**
     * The identifier of the structure validation file that the objects stored in the data store
     * should be validated against.
     */
    public static final String _structureValidationName = "PowerEstimator";

    /**
     * The version of the structure validation file that the objects stored in the data store should
     * be validated against.
     */
    public static final String _structureValidationVersion = "1.4";

    private DataStore _dataStore = null;

    private AuditLog _auditLog = null;

    /**
     * Constructs a <code>SystemConfiguration</code> object attached to the specified
     * <code>DataStore</code> object.
     * 
     * @param dataStore
     *            the <code>DataStore</code> the object is to be attached to.
     */
    public SystemConfiguration(final DataStore dataStore) {
        // A null dataStore throws NullPointerException at addAuditLog, after the audit log has
        // already been built.
        _dataStore = dataStore;
        _auditLog = new AuditLog();
        // Name and version are fixed here and have only getters, so every log made by this class
        // carries "PowerEstimator" and "1.4".
        _auditLog.setStructureValidationName(_structureValidationName);
        _auditLog.setStructureValidationVersion(_structureValidationVersion);
        // The log is filled in before it is handed to the store. Each new instance on the same
        // store adds another log and calls setSystemConfiguration again.
        _dataStore.addAuditLog(_auditLog);
        _dataStore.setSystemConfiguration(this);
    }

    /**
     * Sets the name of the application that used the CSDML data set.
     * 
     * @param applicationName
     *            the application name.
     */
    public void setApplicationName(final String applicationName) {
        _auditLog.setApplicationName(applicationName);
    }

    /**
     * Gets the name of the application that used the CSDML data set.
     * 
     * @return the application name.
     */
    public String getApplicationName() {
        return _auditLog.getApplicationName();
    }

    /**
     * Gets the version of the application that used the CSDML data set.
     * 
     * @return the application version.
     */
    public String getApplicationVersion() {
        return _auditLog.getApplicationVersion();
    }

    /**
     * Sets the version of the application that used the CSDML data set.
     * 
     * @param version
     *            the application version.
     */
    public void setApplicationVersion(final String version) {
        _auditLog.setApplicationVersion(version);
    }

    /**
     * Gets the build level of the application that used the CSDML data set.
     * 
     * @return the build level of the application.
     */
    public String getApplicationLevel() {
        return _auditLog.getApplicationLevel();
    }

    /**
     * Sets the build level of the application that used the CSDML data set.
     * 
     * @param level
     *            the build level of the application.
     */
    public void setApplicationLevel(final String level) {
        _auditLog.setApplicationLevel(level);
    }

    /**
     * Gets the version of the structure validation used the CSDML data set.
     * 
     * @return the structure validation version.
     */
    public String getStructureValidationVersion() {
        return _auditLog.getStructureValidationVersion();
    }

    /**
     * Gets the name of the structure validation file that the data set should be validated against.
     * 
     * @return the structure validation name.
     */
    public String getStructureValidationName() {
        return _auditLog.getStructureValidationName();
    }

    /**
     * Sets the URL where to locate the structure validation that the data set should be validated
     * against.
     * 
     * @param url
     *            the location of the structure validation.
     */
    public void setStructureValidationURL(final String url) {
        // Unlike the validation name and version, the URL is left for the caller to set.
        _auditLog.setStructureValidationURL(url);
    }

    /**
     * Gets the URL where to locate the structure validation that the data set should be validated
     * against.
     * 
     * @return the URL of the structure validation.
     */
    public String getStructureValidationURL() {
        return _auditLog.getStructureValidationURL();
    }

    /**
     * Gets an optional description of the data set.
     * 
     * @return the data set description.
     */
    public String getCSDMLDescription() {
        // Read from the DataStore rather than this object's audit log.
        return _dataStore.getCSDMLDescription();
    }

    /**
     * Sets an optional user defined description for the data set. This is for information purposes
     * only.
     * 
     * @param description
     *            a user defined description of the data set.
     */
    public void setCSDMLDescription(final String description) {
        _dataStore.setCSDMLDescription(description);
    }

    /**
     * Sets a user-defined description of what this AuditLog represents.
     * 
     * @param description
     *            the user's description.
     */
    public void setApplicationDescription(final String description) {
        _auditLog.setApplicationDescription(description);
    }

    /**
     * Gets the description that is associated with this AuditLog.
     * 
     * @return the user's description.
     */
    public String getApplicationDescription() {
        return _auditLog.getApplicationDescription();
    }

}

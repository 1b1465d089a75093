/*
 * Holds one audit-trail entry of a plan as nine text fields, with no checks on any value. Driver
 * fills one entry per AuditLog element by copying the attribute of the same name into each field,
 * and DataStore keeps the entries in the order they were added.
 */
package com.ibm.p2v.csdml.data;

/**
 * One entry of a plan's audit trail: the application that wrote the plan and the structure
 * validation (SVD) its objects follow. The application date is the time in epoch milliseconds.
 */
public class AuditLog {

    /**
     * Every field starts null and stays null when Driver finds no attribute for it.
     */
    private String applicationName;
    private String applicationVersion;
    private String applicationLevel;
    private String applicationDescription;
    /**
     * Held as text; nothing here parses or checks the millisecond value.
     */
    private String applicationDate;
    private String structureValidationName;
    private String structureValidationURL;
    private String structureValidationVersion;
    private String structureValidationSourceVersion;

    public AuditLog() {
    }

    public String getApplicationName() { return applicationName; }
    public void setApplicationName(String value) { applicationName = value; }

    public String getApplicationVersion() { return applicationVersion; }
    public void setApplicationVersion(String value) { applicationVersion = value; }

    public String getApplicationLevel() { return applicationLevel; }
    public void setApplicationLevel(String value) { applicationLevel = value; }

    public String getApplicationDescription() { return applicationDescription; }
    public void setApplicationDescription(String value) { applicationDescription = value; }

    public String getApplicationDate() { return applicationDate; }
    public void setApplicationDate(String value) { applicationDate = value; }

    public String getStructureValidationName() { return structureValidationName; }
    public void setStructureValidationName(String value) { structureValidationName = value; }

    public String getStructureValidationURL() { return structureValidationURL; }
    public void setStructureValidationURL(String value) { structureValidationURL = value; }

    public String getStructureValidationVersion() { return structureValidationVersion; }
    public void setStructureValidationVersion(String value) { structureValidationVersion = value; }
    /**
     * A float is stored in its Java text form, so 1.5f becomes "1.5" and 2f becomes "2.0"; the
     * getter always returns text, whichever setter was used.
     */
    public void setStructureValidationVersion(float value) { structureValidationVersion = String.valueOf(value); }

    public String getStructureValidationSourceVersion() { return structureValidationSourceVersion; }
    public void setStructureValidationSourceVersion(String value) { structureValidationSourceVersion = value; }
    /**
     * Uses the same float-to-text conversion as the overload above, so a version set from 2f reads
     * back as "2.0".
     */
    public void setStructureValidationSourceVersion(float value) { structureValidationSourceVersion = String.valueOf(value); }
}

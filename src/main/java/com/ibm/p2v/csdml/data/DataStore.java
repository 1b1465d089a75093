package com.ibm.p2v.csdml.data;

import com.ibm.p2v.csdml.exception.ObjectReferenceNotFound;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.p2v.csdml.reader.CSDMLReader;
import com.ibm.p2v.csdml.reader.XMLFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The objects of one system plan, keyed by id in insertion order, with the plan's audit trail,
 * its description and the SystemConfiguration that created it (null for a plan read from a file).
 */
public class DataStore {

    private final Map<String, SystemObject> objects = new LinkedHashMap<String, SystemObject>();
    private final List<AuditLog> auditLogs = new ArrayList<AuditLog>();
    private final IdGen idGen = new IdGen(this);
    private DefaultSystemConfiguration systemConfiguration;
    private String description;

    public DataStore() {
    }

    public IdGen getIdGen() {
        return idGen;
    }

    public void addSystemObject(SystemObject so) throws ValidationException {
        if (objects.containsKey(so.getID()))
            throw new ValidationException("The id " + so.getID() + " is already used by another object.");
        objects.put(so.getID(), so);
        so.dataStore = this;
    }

    public void removeSystemObject(String id) {
        objects.remove(id);
    }

    /** The object with this id, or null. */
    public SystemObject getSystemObject(String id) {
        return objects.get(id);
    }

    /** The objects of the category and type (sub-types included) in insertion order; empty when none. */
    public List getSystemObjects(int category, String type) {
        List<SystemObject> result = new ArrayList<SystemObject>();
        for (SystemObject so : objects.values())
            if (SystemObject.matches(so, category, type))
                result.add(so);
        return result;
    }

    /** Validates every object on its own and throws one exception holding all messages. */
    public void validate() throws ValidationException {
        ValidationException errors = new ValidationException();
        for (SystemObject so : objects.values())
            so.validate(new HashSet(), errors);
        if (!errors.getExceptionMessages().isEmpty())
            throw errors;
    }

    /** The audit logs in the order they were added, or null when there are none. */
    public AuditLog[] getAuditLogArray() {
        return auditLogs.isEmpty() ? null : auditLogs.toArray(new AuditLog[auditLogs.size()]);
    }

    public void addAuditLog(AuditLog auditLog) {
        auditLogs.add(auditLog);
    }

    public DefaultSystemConfiguration getSystemConfiguration() {
        return systemConfiguration;
    }

    public void setSystemConfiguration(DefaultSystemConfiguration systemConfiguration) {
        this.systemConfiguration = systemConfiguration;
    }

    public String getCSDMLDescription() {
        return description;
    }

    public void setCSDMLDescription(String description) {
        this.description = description;
    }

    /** A deep copy whose objects are beans of beanPackage: the store written as CSDML and parsed again. */
    public DataStore cloneDataStore(String beanPackage)
            throws IOException, SAXException, ParserConfigurationException, ObjectReferenceNotFound {
        StringWriter out = new StringWriter();
        CSDMLReader reader = new CSDMLReader(new XMLFormatter(), this, false);
        reader.transferTo(out);
        reader.close();
        Driver driver = new Driver();
        driver.parseCSDMLFile(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)), beanPackage);
        return driver.getDataStore();
    }
}

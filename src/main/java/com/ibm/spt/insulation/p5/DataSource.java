/*
 * Converts CSDML into P5 plans and writes plans back out. load(InputStream) parses the stream and
 * copies its audit log into a new plan. An importable plan keeps the parsed store and is returned
 * at once. Any other plan goes to load(plan, dataStore, messages), which converts each CSDML
 * system and then links towers, drawers and unresolved references across all the converted
 * systems. saveLVT rebuilds and validates the plan's models before it writes the first system's
 * system list. As a validation handler, only validate does any work; the start and end hooks
 * return null.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistance;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.spt.insulation.AuditLogEntry;
import com.ibm.spt.insulation.AuditLogEntrySetter;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.SystemPlanValidationHandler;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.Property;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The P5 counterpart of p4.DataSource: the system properties of the P5 models, plus loading a
 * plan from CSDML, validating its systems through the validation engine, and saving it.
 */
public class DataSource extends SystemProperties implements SystemPlanValidationHandler {

    /**
     * The parser and cloneDataStore are both given this package for the CSDML bean classes of the
     * store.
     */
    private static final String BEAN_PACKAGE = "com.ibm.p2v.lvt.csdmlbeans";

    /**
     * Parses the CSDML (or Workload Estimator wle.xml) and converts it into a plan. A plan that a
     * managed system exported keeps its CSDML unconverted for the import actions, which convert
     * it in finalizeImport.
     */
    public static SystemPlan load(InputStream is) throws IOException, InsulationConversionException, ValidationException {
        Driver driver = new Driver();
        SystemPlanSetter plan = (SystemPlanSetter) ILayerFactory.createSystemPlan();
        DataStore dataStore;
        try {
            driver.parseCSDMLFile(is, BEAN_PACKAGE);
            dataStore = driver.getDataStore();
            // The audit entries are copied now so that an importable plan, returned early below,
            // still carries them; the conversion path sets them again in the second load.
            setAuditLogEntries(plan, dataStore);
            plan.setDataStore(dataStore);
            // An importable plan holds both the parsed store and a clone of it, and no system is
            // converted here.
            if (plan.isImportable()) {
                plan.setOriginalDataStore(dataStore.cloneDataStore(BEAN_PACKAGE));
                return plan;
            }
            // On the conversion path the store is taken off the plan again, and the plan gets
            // converted systems instead.
            plan.setDataStore(null);
        } catch (IOException e) {
            // An IOException passes through unchanged; any other failure while parsing or cloning
            // is wrapped in an IOException that keeps it as the cause.
            throw e;
        } catch (Exception e) {
            throw new IOException("Unable to read the CSDML: " + e, e);
        }
        // A fresh message list is passed, so the plan's user messages are exactly those this
        // conversion adds.
        return load(plan, dataStore, new ArrayList<ValidationMessage>());
    }

    /**
     * Converts every system of the CSDML into the plan (a new one when plan is null). The
     * messages of the conversion become the plan's user messages.
     */
    public static SystemPlan load(SystemPlan plan, DataStore dataStore, List<ValidationMessage> messages)
            throws ValidationException, InsulationConversionException {
        // A null plan is replaced by a new one from the factory; either way the plan must be a
        // SystemPlanSetter, or this cast throws.
        SystemPlanSetter setter = (SystemPlanSetter) (plan != null ? plan : ILayerFactory.createSystemPlan());
        setAuditLogEntries(setter, dataStore);
        // The plan's description is replaced only when the CSDML has one.
        if (dataStore.getCSDMLDescription() != null)
            setter.setDescription(dataStore.getCSDMLDescription());

        List<?> csdmlSystems = dataStore.getSystemObjects(com.ibm.p2v.lvt.csdmlbeans.system.System.CATEGORY,
                com.ibm.p2v.lvt.csdmlbeans.system.System.TYPE);
        AuditLog[] logs = dataStore.getAuditLogArray();
        // The plan counts as a Workload Estimator export only when its first audit entry is named
        // WLE. The version comes from the last entry, and is null when there are no entries; for
        // entries WLE then SPT, wle is true and version is the SPT entry's version.
        boolean wle = logs != null && logs.length > 0 && "WLE".equals(logs[0].getApplicationName());
        String version = logs != null && logs.length > 0 ? logs[logs.length - 1].getApplicationVersion() : null;

        // A linked map keeps the converters in CSDML system order for the cross-system steps
        // below; WLE systems are never added to it.
        Map<CSDMLConverter, P5System> converters = new LinkedHashMap<CSDMLConverter, P5System>();
        // Each CSDMLConverter records here the references it could not resolve inside its own
        // system; they are resolved once every system exists.
        Map<SystemObject, Map<Property, List<SystemObject>>> unresolved = new HashMap<SystemObject, Map<Property, List<SystemObject>>>();
        boolean discarded = false;
        // A null system list adds no systems, and the plan keeps only its audit log and
        // description.
        for (int i = 0; csdmlSystems != null && i < csdmlSystems.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem = (com.ibm.p2v.lvt.csdmlbeans.system.System) csdmlSystems.get(i);
            P5System system;
            if (wle) {
                system = new WLEConverter(csdmlSystem, dataStore, messages).convert();
            } else {
                CSDMLConverter converter = new CSDMLConverter(csdmlSystem, messages, setter.isSPTGenerated(), unresolved, version);
                system = converter.convert();
                converters.put(converter, system);
                // A single converter that discarded provisioning is enough to flag the whole plan.
                discarded |= converter.wasProvisioningDiscarded();
            }
            setter.addSystem(system);
        }
        // These steps run only after every system is converted, because they work across systems;
        // when the plan holds only WLE systems the map is empty and they are skipped.
        if (!converters.isEmpty()) {
            CSDMLConverter.assignSharedTowers(converters);
            CSDMLConverter.fixupDASDDrawerESMConnectionsAndControllers(converters.keySet());
            CSDMLConverter.resolveUnresolvedReferences(converters, unresolved);
        }
        if (discarded)
            setter.setProvisioningDiscarded(true);
        // The list holds any messages the caller passed in, followed by those the converters
        // added.
        for (ValidationMessage message : messages)
            setter.addUserMessage(message);
        return setter;
    }

    /**
     * Writes the plan as an LVT zip: lvt.xml, its CSDML (sysplan.csdml, with the plan's own
     * settings added by CommentHandler) and the report.
     */
    public void saveLVT(SystemPlan plan, OutputStream os) throws Exception {
        ((SystemPlanSetter) plan).rebuildLVTModelsWithoutTowerCachingAndValidate();
        // Only the first system's LPAR config supplies the system list that is written; a plan
        // with no systems throws here.
        P5System firstSystem = (P5System) plan.getSystems().get(0);
        LVTSystemList systemList = firstSystem.getLPARConfig().getSystemList();
        LPARConfigPersistance persistance = new LPARConfigPersistance();
        // The handler works on the populated CSDML before it is written, which is how the plan's
        // own settings reach sysplan.csdml.
        persistance.setCSDMLPostPopulationHandler(new CommentHandler(plan));
        persistance.save(systemList, os, true);
    }

    public List<ValidationMessage> startValidation() {
        return null;
    }

    /**
     * Rebuilds the system's LVT model and validates it; other kinds of system give null.
     */
    public List<ValidationMessage> validate(com.ibm.spt.insulation.System system) {
        // Only P5 systems are validated; any other system gives null, not an empty list.
        if (system instanceof P5SystemSetter)
            return ((P5SystemSetter) system).validateExplicit();
        return null;
    }

    public List<ValidationMessage> endValidation() {
        return null;
    }

    /**
     * Builds one plan entry per store audit log, in the store's order; a store without audit logs
     * gives the plan an empty list.
     */
    private static void setAuditLogEntries(SystemPlanSetter plan, DataStore dataStore) {
        AuditLog[] logs = dataStore.getAuditLogArray();
        List<AuditLogEntry> entries = new ArrayList<AuditLogEntry>();
        for (int i = 0; logs != null && i < logs.length; i++) {
            AuditLogEntrySetter entry = (AuditLogEntrySetter) ILayerFactory.createAuditLogEntry();
            entry.setName(logs[i].getApplicationName());
            entry.setVersion(logs[i].getApplicationVersion());
            entry.setDescription(logs[i].getApplicationDescription());
            entry.setTimestamp(logs[i].getApplicationDate());
            entries.add(entry);
        }
        plan.setAuditLogEntries(entries);
    }
}

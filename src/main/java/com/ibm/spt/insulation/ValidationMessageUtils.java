package com.ibm.spt.insulation;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the validation engine's ConfigExceptions into ValidationMessages and combines message
 * lists.
 */
public final class ValidationMessageUtils {

    private ValidationMessageUtils() {
    }

    /**
     * One message per contained exception (a plain exception gives one), with the given source.
     * INFORMATION stays INFORMATION, WARNING and PERFORMANCE become WARNING, the rest ERROR; the
     * exception's type gives the category. A null exception gives an empty list.
     */
    public static List<ValidationMessage> createMessages(ConfigException ex, Object source) {
        List<ValidationMessage> list = new ArrayList<ValidationMessage>();
        if (ex == null)
            return list;
        for (ConfigException e : ex.getExceptionListAlways()) {
            list.add(new ValidationMessage(severity(e.getSeverity()), e.getMessage(), category(e.getType()), source));
        }
        return list;
    }

    /**
     * Like createMessages, but every message has the category FAILED_OPERATION.
     */
    public static List<ValidationMessage> createFailedOperationMessages(ConfigException ex, Object source) {
        List<ValidationMessage> list = new ArrayList<ValidationMessage>();
        for (ValidationMessage m : createMessages(ex, source)) {
            list.add(new ValidationMessage(m.getSeverity(), m.getText(), "FAILED_OPERATION", source));
        }
        return list;
    }

    /**
     * Adds the exception's messages to the list, leaving out those already in it.
     */
    public static void addValidationMessagesToList(ConfigException ex, Object source, List<ValidationMessage> list) {
        for (ValidationMessage m : createMessages(ex, source)) {
            if (!list.contains(m))
                list.add(m);
        }
    }

    /**
     * A new list with the first list's messages, then those of the second that the first does
     * not hold. A null list counts as empty.
     */
    public static List<ValidationMessage> combineMessageLists(List<ValidationMessage> first, List<ValidationMessage> second) {
        List<ValidationMessage> list = new ArrayList<ValidationMessage>();
        if (first != null)
            list.addAll(first);
        if (second != null) {
            for (ValidationMessage m : second) {
                if (!list.contains(m))
                    list.add(m);
            }
        }
        return list;
    }

    /**
     * The plan-level messages whose source is the system with the given ID or an object in it.
     */
    public static List<ValidationMessage> extractPlanLevelMessagesForSystemID(SystemPlan plan, List<ValidationMessage> messages, int systemID) {
        List<ValidationMessage> list = new ArrayList<ValidationMessage>();
        if (messages == null)
            return list;
        for (ValidationMessage m : messages) {
            Object source = m.getSource();
            System system = null;
            if (source instanceof System)
                system = (System) source;
            else if (source instanceof InsulationObject && !(source instanceof SystemPlan))
                system = ((InsulationObject) source).getParentSystem();
            if (system != null && system.getSystemID() == systemID)
                list.add(m);
        }
        return list;
    }

    private static String severity(int severity) {
        if (severity < ConfigException.PERFORMANCE)
            return "INFORMATION";
        if (severity <= ConfigException.WARNING)
            return "WARNING";
        return "ERROR";
    }

    private static String category(int type) {
        switch (type) {
        case ConfigException.TYPE_PARTITION:
        case ConfigException.TYPE_SHARED_PROCESSOR_POOLS:
            return "PARTITION";
        case ConfigException.TYPE_CONSOLE:
            return "CONSOLE";
        case ConfigException.TYPE_LOAD_SOURCE:
            return "LOAD_SOURCE";
        case ConfigException.TYPE_VIOS:
            return "VIOS";
        case ConfigException.TYPE_ALL:
            return "SYSTEM";
        default:
            return "HARDWARE";
        }
    }
}

package com.ibm.spt.insulation;

import com.ibm.spt.insulation.impl.SystemPlanImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The plan's own settings that its CSDML does not hold, kept in the spt/SystemPlan.prefs entry
 * of a saved plan as properties.
 */
public class SystemPlanPreferences {

    private static final String PROVISIONING_DISCARDED = "provisioningDiscarded";
    private static final String VALIDATE_USER_MESSAGES = "validateUserMessagesOnPlayBack";

    private final Properties props_ = new Properties();

    /**
     * Reads the current zip entry; the stream stays open.
     */
    public static SystemPlanPreferences load(InputStream in) throws IOException {
        SystemPlanPreferences prefs = new SystemPlanPreferences();
        prefs.props_.load(in);
        return prefs;
    }

    public static SystemPlanPreferences readFromPlan(SystemPlanImpl plan) {
        SystemPlanPreferences prefs = new SystemPlanPreferences();
        prefs.props_.setProperty(PROVISIONING_DISCARDED, String.valueOf(plan.wasProvisioningDiscarded()));
        prefs.props_.setProperty(VALIDATE_USER_MESSAGES, String.valueOf(plan.checkUserMessages()));
        return prefs;
    }

    /**
     * Writes to the current zip entry; the stream stays open.
     */
    public void save(OutputStream out) throws IOException {
        props_.store(out, null);
    }

    /**
     * Settings missing from the entry keep the plan's values.
     */
    public void applyToPlan(SystemPlan plan) {
        SystemPlanSetter setter = (SystemPlanSetter) plan;
        String value = props_.getProperty(PROVISIONING_DISCARDED);
        if (value != null)
            setter.setProvisioningDiscarded(Boolean.parseBoolean(value));
        value = props_.getProperty(VALIDATE_USER_MESSAGES);
        if (value != null)
            setter.setValidateUserMessagesOnPlayBack(Boolean.parseBoolean(value));
    }
}

package com.ibm.spt.insulation;

import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Manages saving and loading of {@link System} GUI Preferences via code in this
 * class.
 * 
 */
public class GUIPreferencesPersistence {

    public final static String PREFS_ENTRY = "guipref.properties"; //$NON-NLS-1$
    public final static String PREFS_ENTRY_PREFIX = "spt/guipreferences/"; //$NON-NLS-1$

    /**
     * @param map
     *            map of guipref entries.
     * @param systemPlan
     *            the plan receiving the preferences
     */
    public static void load(Map<String, InputStream> map,
            SystemPlan systemPlan) {

        // Keys are entry names with PREFS_ENTRY_PREFIX already removed. Exactly PREFS_ENTRY holds
        // plan-wide preferences, and "<system>/PREFS_ENTRY" holds one system's. Any other name is
        // read and then ignored.
        for (Map.Entry<String, InputStream> entry : map.entrySet()) {
            String name = entry.getKey();
            InputStream stream = entry.getValue();
            Properties props = loadProperties(stream);
            if (name.equals(PREFS_ENTRY)) {
                ((SystemPlanSetter) systemPlan).setGUIPreferences(props);
            } else if (name.endsWith(PREFS_ENTRY)) {
                // For example, "sysA/guipref.properties" gives "sysA". A name ending in
                // PREFS_ENTRY must have "/" right before it, or indexOf returns -1 and substring
                // throws.
                String systemName = name.substring(0, name
                        .indexOf("/" + PREFS_ENTRY));
                System system = systemPlan.getSystem(systemName);
                // Only P5 systems take preferences. Entries for unknown system names or other
                // system types are dropped.
                if (system != null && system instanceof P5System) {
                    ((P5SystemSetter) system)
                            .setGUIPreferences(props);
                }
            }
        }
    }

    /**
     * @param input
     *            stream holding the properties
     * @return the loaded properties, empty if reading failed
     */
    private static Properties loadProperties(InputStream input) {
        Properties props = new Properties();
        try {
            // A read failure leaves the Properties empty or partly filled. The stream is left open
            // for the caller to close.
            props.load(input);
        } catch (IOException e) {
            // Normally ignore IOException from a Properties parse.
        }
        return props;
    }

    /**
     * @param zipOut
     *            archive to write to
     * @param systemPlan
     *            the plan whose preferences are stored
     */
    public static void store(ZipOutputStream zipOut, SystemPlan systemPlan) {
        // The first IOException ends the whole store. Systems after that point are not written,
        // and nothing is reported.
        try {
            storeProperties(zipOut, systemPlan.getGUIPreferences(),
                    PREFS_ENTRY_PREFIX + PREFS_ENTRY);

            for (System system : systemPlan.getSystems()) {
                if (system instanceof P5System) {
                    P5System p5System = (P5System) system;
                    String systemName = p5System.getName();
                    Properties props = p5System.getGUIPreferences();
                    // Produces, for example, "spt/guipreferences/sysA/guipref.properties". This
                    // matches what load parses once the prefix is removed.
                    storeProperties(zipOut, props, PREFS_ENTRY_PREFIX
                            + systemName + "/" + PREFS_ENTRY);
                }
            }
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * @param zipOut
     *            archive to write to
     * @param props
     *            properties to write, skipped if null
     * @param zipEntry
     *            name of the archive entry
     * @throws IOException
     */
    private static void storeProperties(ZipOutputStream zipOut,
            Properties props, String zipEntry) throws IOException {
        if (props == null) {
            return;
        }
        zipOut.putNextEntry(new ZipEntry(zipEntry));
        // Properties.store writes a date comment line first. The entry stays open until the next
        // putNextEntry or until the caller closes the archive.
        props.store(zipOut, null);
    }
}

package com.ibm.spt.fcresolution.information;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This class loads in FRUToFeatureCode.
 */
public class FRUToFeatureCodeLoader {

    /** File holding FRU to Feature Code mapping */
    private static final String FRUToFeatureCodeDatabaseFileName = "com/ibm/spt/fcresolution/information/FRUtoFC.txt";

    /** File holding FRUToFeatureCode reference file */
    private static final String FRUToFeatureCodeLookAsideFileName = "com/ibm/spt/fcresolution/information/FRUtoFClookAside.txt";

    /** Holds the FRU to feature code mapping */
    private static HashMap<String, List<String>> FRUToFeatureCodes = null;

    /**
     * Loads the FRU to feature code mapping.
     */
    static {
        // mergeLookAsideFRUS reads FRUToFeatureCodes, so the field must be assigned first. This
        // order also means main-file entries win over lookaside entries for the same FRU.
        FRUToFeatureCodes = loadFRUToFCFile();
        mergeLookAsideFRUS();
    }

    /**
     * load FRU to feature code file
     */
    private static HashMap<String, List<String>> loadFRUToFCFile() {
        final HashMap<String, List<String>> fruToFCMapping = new HashMap<String, List<String>>();
        try {
            // Any failure here is printed and not rethrown. The map keeps whatever lines were read
            // before the failure.
            InputStream listInputStream = FRUToFeatureCodeLoader.class.getClassLoader().getResource(FRUToFeatureCodeDatabaseFileName).openStream();
            // Open the file for reading
            BufferedReader in = new BufferedReader(new InputStreamReader(listInputStream, "US-ASCII"));
            String line = null;

            while ((line = in.readLine()) != null) {

                /*
                 * Each line is key=feature codes; the feature codes are separated
                 * by spaces and the first five characters of the key are skipped.
                 */
                final String[] tmp = line.split("=");
                // For example, "ABCDE12345=1111 2222" gives the key "12345" and the codes [1111,
                // 2222]. A line with no '=' or shorter than five characters throws and ends the
                // read. A later line with the same key replaces the earlier one.
                final String FSSR = tmp[0].substring(5);

                /* Split Featured Codes. */
                final String[] featureCodes = tmp[1].split(" ");
                // Arrays.asList gives a fixed-size list, so callers cannot add codes to it.
                fruToFCMapping.put(FSSR, Arrays.asList(featureCodes));
            }
            in.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return fruToFCMapping;
    }

    /**
     * Adds the entries of the lookaside file whose FRU is not yet in the mapping.
     * Existing entries are not overwritten.
     *
     * Each non-empty line that does not start with '#' holds the FRU, a tab and a
     * comma separated list of feature codes.
     */
    private static void mergeLookAsideFRUS() {

        try {
            InputStream listInputStream = null;
            try {
                // If the locator cannot be created, the stream stays null and opening the reader
                // below fails. The outer catch absorbs that, so the mapping then holds only
                // main-file entries.
                listInputStream = ((ResourceLoader) Class.forName(LOCATOR_CLASS).newInstance())
                        .getInputStream(FRUToFeatureCodeLookAsideFileName);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Open the file for reading
            BufferedReader cardReader = new BufferedReader(new InputStreamReader(listInputStream, "US-ASCII"));
            String str = null;

            while ((str = cardReader.readLine()) != null) {
                //Get rid  of whitespace as we need records
                str = str.trim();
                //Disregard lines that are commented out
                if (str.startsWith("#") || str.equals("")) {
                    continue;
                }
                //Get rid of double quotes
                str = str.replaceAll("\"", "");
                // For example, the line "FRU1"<tab>"A, B" loses its quotes and gives FRU "FRU1"
                // with codes [A, B]. A line without a tab throws and ends the merge.
                final String[] tabValue = str.split("\t"); //split on tab
                final String fru = tabValue[0]; //The fru is always first!
                final String comma = ",";
                final String[] featureCodes = tabValue[1].split(comma); //The feature code list is always second!
                //Clear the leading spaces
                for (int i = 0; i < featureCodes.length; i++) {
                    featureCodes[i] = featureCodes[i].trim();
                }
                final List<String> fcList = Arrays.asList(featureCodes);
                /*Only add entries that are not already in the mapping*/
                if (!FRUToFeatureCodes.containsKey(fru)) {

                    FRUToFeatureCodes.put(fru, fcList);
                }
            } //end while
            cardReader.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Default constructor.
     */
    public FRUToFeatureCodeLoader() {
    }

    /**
     * This method returns the Map of fru to feature codes.
     *
     * @return A HashMap which maps the FRU to a list of feature codes.
     */
    public HashMap<String, List<String>> getFRUToFeatureCodesMapping() {

        // Returns the shared static map itself, so a change made through one caller is seen by
        // all.
        return FRUToFeatureCodes;

    }

    /** Name of the class which provides the input stream for the lookaside file.
     * It is loaded by name through reflection. */
    private static final String LOCATOR_CLASS = "com.ibm.spt.insulation.planimport.SPTResourceLoader";
}

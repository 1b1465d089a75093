/*
 * Loads a tab-separated table that ties a feature code or CCIN to PCI configuration-space
 * identifiers. The table is read as US-ASCII through a resource-loader class that is looked up by
 * name at runtime. Each data row becomes one PCIConfigSpace, and rows are grouped into lists keyed
 * by the trimmed feature code or CCIN. fixString normalizes each ID column, so blank values and
 * values containing '*' become null wildcards and other values are upper-cased. Any load failure
 * prints a stack trace, and the caller gets null instead of a map.
 */
package com.ibm.spt.fcresolution.information;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PCIConfigSpaceLoader {
    /**
     * Classpath-style path of the table, handed to the resource loader.
     */
    private static final String RESOURCE_NAME = "com/ibm/spt/fcresolution/information/pciconfigspaces.txt"; //$NON-NLS-1$
    /**
     * Resolved by name at runtime; the class must implement ResourceLoader and be instantiable
     * with a no-argument constructor.
     */
    private static final String LOCATOR_CLASS = "com.ibm.spt.insulation.planimport.SPTResourceLoader"; //$NON-NLS-1$
    
    /**
     * Static fields initialize in textual order, so the column++ chain below numbers the columns 0
     * to 8: description 0, source 1, feature code/CCIN 2, vendor 3, device 4, subsystem vendor 5,
     * subsystem device 6, class 7, revision 8.
     */
    private static int column = 0;
    
    private static final int columnDescription = column++;
    private static final int columnSource = column++;
    private static final int columnFCCCIN = column++;
    private static final int columnVENDORID = column++;
    private static final int columnDEVICEID = column++;
    private static final int columnSBSVENDORID = column++;
    private static final int columnSBSDEVICEID = column++;
    private static final int columnDEVICECLASS = column++;
    private static final int columnREVISION = column++;
    

    /**
     * Reloads and reparses the table on every call and returns null if loading failed.
     */
    public HashMap<String, List<PCIConfigSpace>> getPCIConfigSpaces() {
        HashMap<String, List<PCIConfigSpace>> fcPCIMap = load();
        
        return fcPCIMap;
    }
    
    private HashMap<String, List<PCIConfigSpace>> load() {
        BufferedReader reader = null;
        try {
            // Reflection creates the stream provider, so this class compiles without a direct
            // reference to it.
            Class<?> locatorClass = Class.forName(LOCATOR_CLASS);
            ResourceLoader loader = (ResourceLoader) locatorClass.newInstance();
            InputStream inputStream = loader.getInputStream(RESOURCE_NAME);
            
            reader = new BufferedReader(new InputStreamReader(inputStream, "US-ASCII")); //$NON-NLS-1$
            HashMap<String, List<PCIConfigSpace>> fcPCIMap = new HashMap<String, List<PCIConfigSpace>>();
            
            String line = null;
            
            // Reading stops at the first line that starts with "##ENDOFTABLE", and anything after
            // that marker is ignored.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("##ENDOFTABLE")) {
                    break;
                }
                
                // Comment rows may start with # or with a quoted "#, as some spreadsheet exports
                // write them.
                if (line.startsWith("#") || line.startsWith("\"#")) { //$NON-NLS-1$ //$NON-NLS-2$
                    continue;
                }
                
                String description = null;
                String fcOrCCIN = null;
                String vendordid = null;
                String deviceid = null;
                String sbsvendordid = null;
                String sbsdeviceid = null;
                String deviceClass = null;
                String revision = null;
                
                // String.split drops trailing empty fields, so a row whose last columns are blank
                // yields a shorter array; the bounds checks below then leave those fields null,
                // the same as fixString would.
                String[] parts = line.split("\t"); //$NON-NLS-1$
                
                // The description is kept exactly as written, without trimming.
                if (columnDescription < parts.length) {
                    description = parts[columnDescription];
                }
                
               
                // The key is trimmed but not upper-cased, and a row with fewer than three columns
                // is filed under the null key.
                if (columnFCCCIN < parts.length) {
                    fcOrCCIN = parts[columnFCCCIN].trim();
                }

                if (columnVENDORID < parts.length) {
                    vendordid = fixString(parts[columnVENDORID]);
                }

                if (columnDEVICEID < parts.length) {
                    deviceid = fixString(parts[columnDEVICEID]);
                }
                
                if (columnSBSVENDORID < parts.length) {
                    sbsvendordid = fixString(parts[columnSBSVENDORID]);
                }

                if (columnSBSDEVICEID < parts.length) {
                    sbsdeviceid = fixString(parts[columnSBSDEVICEID]);
                }
                
                if (columnDEVICECLASS < parts.length) {
                    deviceClass = fixString(parts[columnDEVICECLASS]);
                }
                
                if (columnREVISION < parts.length) {
                    revision = fixString(parts[columnREVISION]);
                }
                
                PCIConfigSpace pciConfigSpace = new PCIConfigSpace(vendordid, deviceid, 
                                                                   sbsvendordid, sbsdeviceid, 
                                                                   deviceClass, revision);
                pciConfigSpace.setDescription(description);

                // Rows with the same feature code or CCIN accumulate in one list in file order.
                List<PCIConfigSpace> pciList = fcPCIMap.get(fcOrCCIN);
                if (pciList == null) {
                    pciList = new ArrayList<PCIConfigSpace>();
                }
                pciList.add(pciConfigSpace);
                
                fcPCIMap.put(fcOrCCIN, pciList);
            }
            
            return fcPCIMap;
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Example: " 1014 " becomes "1014", while "" and "10*" become null.
     */
    private static String fixString(String newValue) {
        if (newValue == null || newValue.trim().length() == 0 || newValue.indexOf('*') != -1) {
            //
            // Empty values and values containing a * are treated as wildcards (null).
            //
            newValue = null;
        }
        if (newValue != null) {
            return newValue.toUpperCase().trim();
        }
        return newValue;
    }
}

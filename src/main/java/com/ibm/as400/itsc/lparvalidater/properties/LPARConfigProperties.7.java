package com.ibm.as400.itsc.lparvalidater.properties;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ForceCable;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InfiniBand;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class LPARConfigProperties implements Serializable {
    /**
     * The reference never changes after construction; subclasses reach the cache through the
     * accessor below.
     */
    private final Hashtable<String, String[][]> partsCache_ = new Hashtable<String, String[][]>(100);

    /**
     * Reads the numbered keys "<system>_EADS_0", "_1" and so on, and stops at the first missing
     * key. A gap ends the scan early. Example: "_0" = "C1 C2" and "_1" = "C3" gives [C1, C2, C3].
     * If "_0" is missing, the result is empty.
     */
    public Vector<String> getAllSlotNames(String system) {
        String type = system;
        Vector<String> result = new Vector<String>();
        Integer loop = new Integer(0);
        String value = null;
        String key = type + "_" + "EADS" + "_" + loop.toString();
        while ((value = getProperty(key)) != null) {
            StringTokenizer slots = new StringTokenizer(value, " ");
            while (slots.hasMoreTokens())
            {
                String slot = slots.nextToken();
                if (slot == null)
                    continue;
                result.add(slot);
            }
            loop = new Integer(loop.intValue() + 1);
            key = type + "_" + "EADS" + "_" + loop.toString();
        }
        return result;
    }

    public boolean isPartSupportedForTower(LPARConfig config, Tower tower, String osRelease, Part part) {
        if (isUnknownFeatureCode(part.getName()))
            return true;
        if (osRelease.equals("Unassigned"))
            return true;
        boolean valid = false;
        boolean listExists = false;
        Vector<String> releases = null;
        String osType = null;
        // Internal parts that sit in an EMB slot are accepted without any list lookup. The slot is
        // only read when the part is internal, so an internal part must have a containing slot.
        if (!isInternalPart(part.getName()) || !isEMBSlot(tower.getName(), part.getContainingSlot().getName())) {
            // Cables, InfiniBand, HSL RIO parts and "2BD9" are accepted for every release without
            // consulting a parts list.
            if (!(part instanceof ForceCable) &&
                    !(part instanceof InfiniBand) &&
                    !(part instanceof HSLRIO) &&
                    !"2BD9".equals(part.getName())) {
                releases = new Vector<String>(8);
                if (isOS400SupportedRelease(osRelease)) {
                    osType = "OS400";
                    releases.add(osRelease);
                } else if (isAixSupportedRelease(osRelease) && !isOpenPowerSystem(config.getSystemTowerName())) {
                    osType = "AIX";
                    releases.add(osRelease);
                    // "AIX-Switchable" expands to every AIX level, newest first. The first release
                    // whose list contains the part decides the result.
                    if (osRelease.equals("AIX-Switchable")) {
                        releases.add("AIX_71");
                        releases.add("AIX_61");
                        releases.add("AIX_53");
                        releases.add("AIX_52");
                    }
                } else if (isLinuxSupportedRelease(osRelease)) {
                    osType = "Linux";
                    releases.add(osRelease);
                } else {
                    // Switchable OS/400 choices expand to every OS/400 level, newest first, in the
                    // same way as the AIX list.
                    if ((osRelease.equals("OS400-Switchable")) || (osRelease.equals("OS400-IASP-Switchable-IASP"))) {
                        osType = "OS400";
                        releases.add("V7R1M0");
                        releases.add("V6R1M1");
                        releases.add("V6R1M0");
                        releases.add("V5R4M5");
                        releases.add("V5R4M0");
                        releases.add("V5R3M0");
                        releases.add("V5R2M0");
                        releases.add("V5R1M0");
                        releases.add("V4R5M0");
                    } else {
                        // An unrecognised release leaves the release list empty and the type null.
                        // The loop below does nothing, the missing-list message is printed, and
                        // the result is false.
                        System.out.println("Unrecognized OS Release Level:(" + osRelease + ')');
                    }
                }
                Enumeration<String> releaseEnumerator = releases.elements();
                boolean found = false;
                while (releaseEnumerator.hasMoreElements()) {
                    String release = (String) releaseEnumerator.nextElement();
                    // Reads partition 0, so the configuration must hold at least one partition.
                    String[][] parts = getValidPartsFromTab(tower.getName(), osType, release, config.getSystemTowerName(),
                            config.getPartition(0).getVersion());
                    if (parts != null) {
                        listExists = true;
                        int row = 0;
                        while (row < parts.length) {
                            String[] columns = parts[row];
                            // Column 0 of each row is skipped, so only columns 1 onward are
                            // searched. The match is a prefix test: a part named "57" would match
                            // a column holding "5703".
                            int col = 1;
                            while (col < columns.length) {
                                if (columns[col].startsWith(part.getName())) {
                                    valid = true;
                                    found = true;
                                    break;
                                }
                                else {
                                    col++;
                                    continue;
                                }
                            }
                            if (found)
                                break;
                            row++;
                        }
                    }
                    else {
                        // A release with no list is skipped rather than failing, so a later
                        // release can still validate the part.
                        continue;
                    }
                    if (found)
                        break;
                }
                // The message only reports the case where no release produced a list. A list that
                // exists but lacks the part returns false silently.
                if (!listExists) {
                    System.err.println("\nNO_PARTS_LIST_FOUND osType=" + osType + " release=" + osRelease + " Tower=" + tower.getName() + " Part=" + part.getName() + " System=" + config.getSystemTowerName());
                }
                return valid;
            }
            else {
                valid = true;
                return valid;
            }
        }
        else {
            valid = true;
            return valid;
        }
    }

    /**
     * Checks a part against every known release instead of one. "2BD9" is not exempted here,
     * unlike the overload that takes a release.
     */
    public boolean isPartSupportedForTower(LPARConfig config, Tower tower, Part part) {
        if (isUnknownFeatureCode(part.getName()))
            return true;
        boolean valid = false;
        boolean listExists = false;
        Vector<String> releases = null;
        String osType = null;
        if (!isInternalPart(part.getName()) || !isEMBSlot(tower.getName(), part.getContainingSlot().getName())) {
            if (!(part instanceof ForceCable) &&
                    !(part instanceof InfiniBand) &&
                    !(part instanceof HSLRIO)) {
                releases = new Vector<String>(8);
                releases.add("VIOS");
                releases.add("LINUX");
                releases.add("AIX_71");
                releases.add("AIX_61");
                releases.add("AIX_53");
                releases.add("AIX_52");
                releases.add("V7R1M0");
                releases.add("V6R1M1");
                releases.add("V6R1M0");
                releases.add("V5R4M5");
                releases.add("V5R4M0");
                releases.add("V5R3M0");
                releases.add("V5R2M0");
                releases.add("V5R1M0");
                releases.add("V4R5M0");
                Enumeration<String> releaseEnumerator = releases.elements();
                boolean found = false;
                while (releaseEnumerator.hasMoreElements()) {
                    String osRelease = (String) releaseEnumerator.nextElement();
                    osType = null;
                    // The type is reset on each pass, so each release is mapped on its own. "VIOS"
                    // is looked up under the AIX type.
                    if ((osRelease.equals("V4R5M0")) || (osRelease.equals("V5R1M0")) ||
                            (osRelease.equals("V5R2M0")) || (osRelease.equals("V5R3M0")) ||
                            (osRelease.equals("V5R4M0")) || (osRelease.equals("V5R4M5")) ||
                            (osRelease.equals("V6R1M0")) || (osRelease.equals("V6R1M1")) ||
                            (osRelease.equals("V7R1M0"))) {
                        osType = "OS400";
                    } else if ((osRelease.equals("AIX_52")) || (osRelease.equals("AIX_53")) ||
                            (osRelease.equals("AIX_61")) || (osRelease.equals("AIX_71")) ||
                            (osRelease.equals("VIOS"))) {
                        osType = "AIX";
                    } else if (osRelease.equals("LINUX"))
                        osType = "Linux";
                    String[][] parts = getValidPartsFromTab(tower.getName(), osType, osRelease, config.getSystemTowerName(),
                            config.getPartition(0).getVersion());
                    if (parts != null) {
                        listExists = true;
                        int row = 0;
                        while (row < parts.length) {
                            String[] columns = parts[row];
                            int col = 1;
                            while (col < columns.length) {
                                if (columns[col].startsWith(part.getName())) {
                                    valid = true;
                                    found = true;
                                    break;
                                }
                                else {
                                    col++;
                                    continue;
                                }
                            }
                            if (found)
                                break;
                            row++;
                        }
                    }
                    else {
                        continue;
                    }
                    if (found)
                        break;
                }
                // This message only appears when no release had any list. A part missing from
                // every existing list returns false without output.
                if (!listExists) {
                    System.err.println("\nPART IS NOT VALID IN ANY RELEASE FOR Tower=" + tower.getName() + " Part=" + part.getName() + " System=" + config.getSystemTowerName());
                }
                return valid;
            }
            else {
                valid = true;
                return valid;
            }
        }
        else {
            valid = true;
            return valid;
        }
    }

    // This method is used to check if all the parts in the list
    // are supported by a particular OS Level.  If all the parts are
    // supported, the method returns true.
    public boolean arePartsSupportedForTower(LPARConfig config, String osRelease, List<Part> parts) {
        Iterator<Part> partIterator = parts.iterator();
        while (partIterator.hasNext()) {
            Part part = (Part) partIterator.next();
            Tower tower = part.getContainingTower();
            if (tower == null)
                return false;
            if (!isPartSupportedForTower(config, tower, osRelease, part))
                return false;
        }
        return true;
    }

    public boolean isInternalPart(String part) {
        return isInList("INTERNAL_PART", part);
    }

    public boolean isPSeriesNoOpticalDrive(String feature) {
        return isInList("PSERIES_NO_OPTICAL_DRIVE", feature);
    }

    protected Hashtable<String, String[][]> getPartsCache() {
        return partsCache_;
    }

    /**
     * True only when an underscore appears after the first character. "9406_520" gives true;
     * "_520" and "9406" give false.
     */
    public boolean isMTM(String system) {
        int indexOf = system.indexOf("_");
        return indexOf > 0;
    }

    /**
     * Only a type holding more than one whitespace-separated token is narrowed. The result is the
     * first known type found in it for the given tab; otherwise the original string comes back
     * unchanged.
     */
    public String determineType(String system, String tabName, String type) {
        String newType = type;
        StringTokenizer tokenizer = new StringTokenizer(newType);
        int size = tokenizer.countTokens();
        if (size > 1) {
            if (isPSeriesSquadronsOrLaterSystem(system)) {
                if (tabName.equals(getTabNameIOAS())) {
                    if (type.indexOf(getTypeAIXIOA()) != -1) {
                        newType = getTypeAIXIOA();
                    }
                } else if (tabName.equals(getTabNameLinux())) {
                    if (type.indexOf(getTypeLinuxIOA()) != -1) {
                        newType = getTypeLinuxIOA();
                    }
                } else if (tabName.equals(getTabNameOS400())) {
                    if (type.indexOf(getTypePCIIOA()) != -1) {
                        newType = getTypePCIIOA();
                    } else if (type.indexOf(getTypePCIIOP()) != -1) {
                        newType = getTypePCIIOP();
                    } else if (type.indexOf(getTypeAIXIOA()) != -1) {
                        newType = getTypeAIXIOA();
                    }
                } else if (tabName.equals(getTabNameAIX())) {
                    if (type.indexOf(getTypeAIXIOA()) != -1) {
                        newType = getTypeAIXIOA();
                    }
                } else if (tabName.equals("Unknown")) {
                    // For the "Unknown" tab, the first token of the type is used as is.
                    newType = tokenizer.nextToken();
                }
            } else if (tabName.equals(getTabNameIOAS())) {
                if (type.indexOf(getTypePCIIOA()) != -1) {
                    newType = getTypePCIIOA();
                }
            } else if (tabName.equals(getTabNameAIX())) {
                if (type.indexOf(getTypeAIXIOA()) != -1) {
                    newType = getTypeAIXIOA();
                }
            } else if (tabName.equals(getTabNameLinux())) {
                if (type.indexOf(getTypeLinuxIOA()) != -1) {
                    newType = getTypeLinuxIOA();
                }
            } else if (tabName.equals(getTabNameIOPS())) {
                if (type.indexOf(getTypePCIIOA()) != -1) {
                    newType = getTypePCIIOA();
                }
            } else if (tabName.equals(getTabNameOS400())) {
                if (type.indexOf(getTabNameOS400()) != -1) {
                    newType = getTypePCIIOA();
                } else if (type.indexOf(getTypePCIIOP()) != -1) {
                    newType = getTypePCIIOP();
                } else if (type.indexOf(getTypePCIIOA()) != -1) {
                    newType = getTypePCIIOA();
                }
            } else if (tabName.equals("Unknown")) {
                newType = tokenizer.nextToken();
            }
        }
        return newType;
    }

    /**
     * The tab name must not be null, because it is compared with equals at once. The lookups below
     * run in a fixed order, and each one only runs while the list is still empty.
     */
    public String[][] getValidPartsFromTab(String towerName, String tab, String osRelease, String system,
            String thisLevel) {
        String[][] result;
        String equivalentTabName = getEquivalentTabName(tab, osRelease, system);
        String equivalentOsLevel = getEquivalentOsLevel(equivalentTabName, osRelease, system);
        // Legacy iSeries towers use the partition's own version for the Linux tab instead of the
        // release passed in.
        if (isiSeriesLegacyTower(system) && equivalentTabName.equals("Linux")) {
            equivalentOsLevel = thisLevel;
        }
        PartsList partsList = new PartsList(towerName, system, equivalentTabName, equivalentOsLevel, this);
        partsList.getPartsForTowerNames();
        if (partsList.isEmpty() && isExpansionTower(towerName)) {
            // Stays empty when the system matches no known family, and the family lookup is then
            // made with an empty name.
            String useFamily = new String();
            if (isISeriesEClipzSystem(system)) {
                useFamily = "iECLIPZ";
            } else if (isPSeriesEClipzSystem(system)) {
                useFamily = "pECLIPZ";
            } else if (isISeriesSquadronsSystem(system)) {
                useFamily = "iSQD";
            } else if (isPSeriesSquadronsSystem(system)) {
                useFamily = "pSQD";
            } else if (isRegattaSystem(system)) {
                useFamily = "REGATTA";
            } else if (isCondorSystem(system)) {
                useFamily = "CONDOR";
            } else if (isApolloSystem(system)) {
                useFamily = "APOLLO";
            } else if (isSynergySystem(system)) {
                useFamily = "sECLIPZ";
            }
            partsList.getPartsForFamilyName(useFamily);
        }
        // Non-expansion towers fall back to the list kept under the system tower name.
        if (partsList.isEmpty() && !isExpansionTower(towerName)) {
            partsList.getPartsForSystemTowerName();
        }
        // For iSeries Squadrons expansion towers, the system tower list is filtered. A token is
        // kept only if it is a pane title or is valid for the selected tower.
        if (partsList.isEmpty() && isISeriesSquadronsSystem(system) && isISeriesExpansionTower(towerName)) {
            partsList.getPartsForSystemTowerName();
            String tempList = partsList.getList();
            if (tempList != null) {
                StringBuffer newList = new StringBuffer(500);
                StringTokenizer listTokens = new StringTokenizer(tempList, ",");
                while (listTokens.hasMoreTokens()) {
                    String token = listTokens.nextToken();
                    if (partsPaneTitle(token) || isPartValidForTowerSelected(system, towerName, token)) {
                        // Joins the kept tokens with commas and no leading comma. Example: "A" and
                        // "C" kept from "A,B,C" gives "A,C".
                        if (newList.length() > 0)
                            newList.append(',');
                        newList.append(token);
                    }
                }
                partsList.getPartsForList(newList.toString());
            }
        }
        result = partsList.getParts();
        return result;
    }

    /**
     * Returns null, not an empty vector, when the system has no load source bay property. Callers
     * must check for null.
     */
    public Vector<String> getLoadSourceBaysForSystem(String system) {
        Vector<String> validLoadSourceBays = null;
        String loadSourceSlots = getProperty(system + "_" + "VALID_LOAD_SOURCE_BAY");
        if (loadSourceSlots != null) {
            validLoadSourceBays = new Vector<String>();
            StringTokenizer tokens = new StringTokenizer(loadSourceSlots);
            while (tokens.hasMoreTokens())
                validLoadSourceBays.add(tokens.nextToken());
        }
        return validLoadSourceBays;
    }

    private String getEquivalentTabName(String tabName, String osRelease, String system) {
        String equivalentTabName = tabName;
        if (tabName.equals("Linux"))
        {
            // A virtual I/O server on the Linux tab reads the AIX tab, except on OpenPower
            // systems.
            if (osRelease.equals("I/O_Virtual_Server")) {
                if (!isOpenPowerSystem(system))
                    equivalentTabName = "AIX";
            }
        }
        return equivalentTabName;
    }

    /**
     * Maps virtual and hosted choices to a concrete level. The hosted mappings only apply when the
     * tab matches the OS.
     */
    private String getEquivalentOsLevel(String tabName, String osRelease, String system) {
        String equivalentOsLevel = osRelease;
        if (osRelease.equals("Linux_Virtual_Client"))
            equivalentOsLevel = "LINUX";
        else if (osRelease.equals("I/O_Virtual_Server"))
            equivalentOsLevel = "VIOS";
        else if (osRelease.equals("AIX_Virtual_Client"))
            equivalentOsLevel = "AIX_53";
        else if (osRelease.equals("LINUX_HOSTED") && tabName.equals("Linux"))
            equivalentOsLevel = "LINUX";
        else if (osRelease.equals("AIX_HOSTED") && tabName.equals("AIX"))
            equivalentOsLevel = "AIX_53";
        return equivalentOsLevel;
    }

    public String getDeviceClass(Part part) {
        boolean iSeries = false;
        // PCI IOP and IOA parts select the iSeries class key; every other part selects the pSeries
        // key.
        if ((part instanceof PCIIOP) || (part instanceof PCIIOA))
            iSeries = true;
        return getDeviceClass(part.getNameInternal(), iSeries);
    }

    /**
     * The generic "<device>_Class" key is tried first. Only when it yields an empty value is the
     * platform key tried, with "0000" as the last default. Example: "2749_Class" empty leads to
     * "2749_iSeries_Class" when iSeries is true.
     */
    public String getDeviceClass(String deviceName, boolean iSeries) {
        String deviceClass = "";
        String parsedProperty = getProperties(deviceName + "_Class", "");
        if (parsedProperty.length() == 0) {
            if (iSeries)
                parsedProperty = getProperties(deviceName + "_" + "iSeries" + "_Class",
                        "0000");
            else
                parsedProperty = getProperties(deviceName + "_" + "pSeries" + "_Class",
                        "0000");
        }
        deviceClass = parsedProperty;
        return deviceClass;
    }

    public Vector<String> getECSCardSlotsForTower(String towerName) {
        String all = parse(getProperty(towerName + "_" + "ECS_CARDS_SLOTS"));
        Vector<String> slots = stringToVector(all, ";");
        return slots;
    }

    public Vector<String> getConsoleCardSlotsForTower(String towerName) {
        String all = parse(getProperty(towerName + "_" + "CONSOLE_CARDS_SLOTS"));
        Vector<String> slots = stringToVector(all, ";");
        return slots;
    }

    /**
     * The system must appear as an exact whitespace-separated token in the property.
     */
    public boolean doesSystemRequireECSIOA(String system) {
        String eci_ioa_required = getProperty("IOA_ECS_REQUIRED");
        Vector<String> tokens = stringToVector(eci_ioa_required, " ");
        return tokens.contains(system);
    }

    public boolean doesSystemRecommendECSIOA(String system) {
        String eci_ioa_recommended = getProperty("IOA_ECS_RECOMMENDED");
        Vector<String> tokens = stringToVector(eci_ioa_recommended, " ");
        return tokens.contains(system);
    }

    public String getAllPartitionsConsole() {
        return getProperty("ALL_PARTITIONS_CONSOLE");
    }

    public boolean isAllPartitionsConsole(String part) {
        return isInList("ALL_PARTITIONS_CONSOLE", part);
    }

    /**
     * Defaults to 1 when either property is missing. Example: "P1_PROCESSOR" = "7451" and
     * "P1_QTY_7451" = "4" gives 4. A non-numeric quantity throws NumberFormatException.
     */
    public int getNumProcCardsByPackage(String procPackage) {
        int numProcCards = 1;
        String procFC = getProperty(procPackage + "_" + "PROCESSOR");
        if (procFC != null) {
            String propName = procPackage + "_" + "QTY" + "_" + procFC;
            String numProcProp = getProperty(propName);
            if (numProcProp != null)
                numProcCards = Integer.valueOf(numProcProp.trim()).intValue();
        }
        return numProcCards;
    }

    public String getProcessorByProcPackage(String procPackage) {
        return getProperty(procPackage + "_PROCESSOR");
    }

    public String getServerByProcPackage(String procPackage) {
        return getProperty(procPackage + "_SERVER");
    }

    public String getBundleByProcPackage(String procPackage) {
        return getProperty(procPackage + "_BUNDLE");
    }

    public String getEditionByProcPackage(String procPackage) {
        return getProperty(procPackage + "_PKG");
    }

    public String getPOSByProcPackage(String procPackage) {
        return getProperty(procPackage + "_POS");
    }

    public String getAcceleratorByProcPackage(String procPackage) {
        return getProperty(procPackage + "_ACCELERATOR");
    }

    /**
     * Defaults to 1 when "<package>_QTY_<feature>" is missing. A non-numeric value throws
     * NumberFormatException.
     */
    public int getNumProcessorsByFeatureCode(String procPackage, String procFeature) {
        int numProcs = 1;
        String propName = procPackage + "_" + "QTY" + "_" + procFeature;
        String numProcsProp = getProperty(propName);
        if (numProcsProp != null)
            numProcs = Integer.valueOf(numProcsProp.trim()).intValue();
        return numProcs;
    }

    /**
     * A missing limit means no limit, reported as Integer.MAX_VALUE.
     */
    public int getMaxTowerGroupAllowed(String systemTower, String towerGroup) {
        int maxTowerGroupAllowed = Integer.MAX_VALUE;
        String property = getProperty(systemTower + '_' + towerGroup + '_' + "TOWERGROUP_MAX");
        if (property != null)
            maxTowerGroupAllowed = Integer.valueOf(property.trim()).intValue();
        return maxTowerGroupAllowed;
    }

    public String getDedicatedDVDSlot(String system) {
        return getProperty(system + "_" + "DEDICATED_DVD_SLOT");
    }

    /**
     * The feature list must not be null, since the tokenizer is built from it directly. An empty
     * list gives false.
     */
    public boolean hasOneValidFeautureForRelease(String procPackage, String release) {
        boolean valid = false;
        String prop = getProcessorFeatureCodeList(procPackage);
        StringTokenizer tokenizer = new StringTokenizer(prop);
        String feature = null;
        while (tokenizer.hasMoreTokens()) {
            feature = tokenizer.nextToken();
            if (isFeatureAllowedForRelease(feature, release)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Returns the whitespace-separated token at a zero-based index. Example: ("A B C", 1) gives
     * "B". A null or empty property, or an index out of range, gives null.
     */
    public String getValue(String property, int index) {
        String value = null;
        if ((property == null) || (property.length() <= 0))
            return value;
        StringTokenizer tok = new StringTokenizer(property);
        String item = null;
        int i = 0;
        while (tok.hasMoreTokens()) {
            item = tok.nextToken();
            if (i == index) {
                value = item;
                break;
            }
            i++;
        }
        return value;
    }

    public boolean isReleaseWildcardFeature(String part) {
        return isInList("RELEASE_WILDCARD_FEATURE", part);
    }

    public boolean isTwinAxConsole(String card) {
        return isInList("TWINAX_CONSOLE", card);
    }

    /**
     * A value starting with '$' is parsed directly; any other value is used as a property key
     * first. An empty input gives "".
     */
    public String returnParsedSupportedFeatureString(String initialValue) {
        String strippedResult = "";
        if (initialValue.length() > 0) {
            String strippedValue = initialValue.trim();
            if (strippedValue.charAt(0) == '$') {
                strippedResult = parse(strippedValue);
            } else {
                strippedResult = parse(getProperty(strippedValue));
            }
        }
        return strippedResult;
    }

    /**
     * True for any IOA type absent from the list of IOAs that require IOP support.
     */
    public boolean isIOAThatDoNotNeedIOPSupportInList(String ioaType) {
        return !isInList("IOAS_THAT_REQUIRE_IOP_SUPPORT", ioaType);
    }

    public List<String> getGroupMaximumsForPart(String partName, String cardLocation, String systemTower) {
        Vector<String> maximums = new Vector<String>();
        String asPropertyName = partName + "_" + "MAX_GROUPS";
        // A missing entry gives an empty vector, never null.
        String stringValue = parse(getProperty(asPropertyName));
        if (stringValue != null)
            maximums = stringToVector(stringValue, " ");
        return maximums;

    }

    public boolean isTowerWithGpbsProblem(String towerName) {
        // The key is looked up exactly as spelled; changing the spelling changes which property is
        // read.
        return isInList("TOWER_WITH_GBPS_PROBLEM", towerName);
    }

    /**
     * The system-specific primary release wins, and the global AIX default is used only when it is
     * absent. The OS/400 variant below reads the same system key.
     */
    public String getDefaultAixRelease(String system) {
        String defaultLevel = null;
        if (system != null)
            defaultLevel = getProperty(system + "_" + "DEFAULT_PRIMARY_RELEASE");
        if (defaultLevel == null)
            defaultLevel = getProperty("AIX_DEFAULT_SUPPORTED_RELEASE");
        return defaultLevel;
    }

    public String getDefaultOs400Release(String system) {
        String defaultLevel = null;
        if (system != null)
            defaultLevel = getProperty(system + "_" + "DEFAULT_PRIMARY_RELEASE");
        if (defaultLevel == null)
            defaultLevel = getProperty("OS400_DEFAULT_SUPPORTED_RELEASE");
        return defaultLevel;
    }

    /**
     * The key is looked up exactly as spelled; changing the spelling changes which property is
     * read.
     */
    public String getISeriesDefaultOs400Releases() {
        return getProperty("ISRERIES_OS400_DEFAULT_SUPPORTED_RELEASES");
    }

    public boolean isISeriesSquadronsSystem(String system) {
        return isInList("SQUADRON_I_SERIES_SYSTEMS", system);
    }

    public boolean isSynergySystem(String system) {
        return isInList("SYNERGY_SYSTEMS", system);
    }

    public boolean isApolloSystem(String system) {
        return isInList("APOLLO_SYSTEMS", system);
    }

    public boolean isSynergyDualModeIOA(String part) {
        return isInList("SYNERGY_DUAL_MODE", part);
    }

    public boolean isDualModeIOAforSystem(String part, String system) {
        return isSynergyDualModeIOA(part) && isSynergySystem(system);
    }

    /**
     * Squadrons, eClipz, Synergy and Apollo iSeries systems all count as Squadrons-or-later.
     */
    public boolean isISeriesSquadronsSystemOrLater(String system) {
        return isInList("SQUADRON_I_SERIES_SYSTEMS", system) ||
                isISeriesEClipzSystem(system) ||
                isSynergySystem(system) ||
                isApolloSystem(system);
    }

    public boolean isPSeriesSquadronsSystem(String system) {
        return isInList("SQUADRON_P_SERIES_SYSTEMS", system);
    }

    public boolean isPSeriesEClipzSystem(String system) {
        return isInList("ECLIPZ_P_SERIES_SYSTEMS", system);
    }

    /**
     * A case-sensitive substring test: "Validater" anywhere in the name matches.
     */
    public boolean isValidater(String part) {
        int indexOf = part.indexOf("Validater");
        return indexOf > -1;
    }

    public boolean isHSLAdapter(String part) {
        return isInList("HSL_ADAPTERS_V5R3M0", part);
    }

    public String getSupportedReleases(String partNumber) {
        return parse(getProperty(partNumber + "_" + "SUPPORTED_RELEASES"));
    }

    public boolean isAixSupportedRelease(String release) {
        return isInString(parse(getProperty("AIX_SUPPORTED_RELEASES")), release);
    }
}

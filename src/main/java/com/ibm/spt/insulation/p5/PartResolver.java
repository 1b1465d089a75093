package com.ibm.spt.insulation.p5;

import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.spt.insulation.OperatingSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class resolves feature codes into P5System parts.
 * A copy of a part is returned for each feature code the PartResolver is
 * requested to resolve, taken either from the cached parts or from the
 * parts available to the system.
 */
class PartResolver {

    // Cached required information
    private SystemProperties props = null;
    private P5System system = null;
    private SystemUnit systemUnit = null;
    /**
     * Not set by the constructor; it stays null until setExpUnit is called and is passed as-is to
     * getAvailableParts.
     */
    private ExpansionUnit expUnit = null;
    private ProcessorFeature procFeature = null;
    private OperatingSystem primaryOS = null;

    // Map per OperatingSystem of Part number str -> Part. Mapping is synchronized.
    Map<OperatingSystem, Map<String, Part>> osPartMap = new HashMap<OperatingSystem, Map<String, Part>>();

    /**
     * Creates a PartResolver.
     * @param primaryOS The primary OS for the partition consuming this part resolver
     */
    protected PartResolver(SystemProperties props,
                           P5System  system,
                           SystemUnit systemUnit,
                           ProcessorFeature procFeature,
                           OperatingSystem primaryOS) {
        this.props = props;
        this.system = system;
        this.systemUnit = systemUnit;
        this.procFeature = procFeature;
        this.primaryOS = primaryOS;
    }

    protected ExpansionUnit getExpUnit() {
        return expUnit;
    }

    protected void setExpUnit(ExpansionUnit expUnit) {
        this.expUnit = expUnit;
    }

    protected OperatingSystem getPrimaryOS() {
        return primaryOS;
    }

    protected ProcessorFeature getProcFeature() {
        return procFeature;
    }

    protected SystemProperties getProps() {
        return props;
    }

    protected P5System getSystem() {
        return system;
    }

    protected SystemUnit getSystemUnit() {
        return systemUnit;
    }

    /**
     * Unlike resolvePart, this skips the per-OS cache and the 5580/2849 rules, and always looks
     * the part up under the primary OS given to the constructor.
     */
    protected Part createHEAPart(String partNum) {
        return props.getPart(partNum, system, primaryOS);
    }

    /**
     * This method attempts to resolve a part.
     * @param partNum the part number to attempt to resolve
     * @param os The operating system the part will be used under.
     * @param device the device that contains the origination part information (Note: this is a good idea but unfortunately not always available and
     *  should be used in rare situations)
     * @return A copy of the cached part, otherwise a copy of the matching available part, otherwise the last available part
     *  examined, or null if none is available.
     */
    protected Part resolvePart(String partNum, OperatingSystem os, Device device) {
        // partNum must not be null because equals is called on it. The 5580 remap only happens
        // when a device is given. A description containing "CCIN 5708" anywhere, including
        // suffixed forms such as 5708S, turns the request into "5580b".
        if (partNum.equals("5580") && device != null) {
            String desc = CSDMLHandler.marshalDescription(device.getPropValues_description());
            // match CCIN 5708* as well (e.g. CCIN 5708S)
            if (desc.indexOf("CCIN 5708") >= 0)
                partNum = "5580b";
        }

        // 2849 can be multiple part types based on the driver in the system.
        if(partNum.equals("2849") && device != null) {
            // A device class starting with "02" counts as networking, and such a 2849 resolves
            // only under i5/OS. Any other class, including null, resolves only under other OSes. A
            // mismatch returns null before the cache is read. Without a device, 2849 is not
            // filtered.
            String deviceClass = device.getPropValue_deviceClass();
            if(deviceClass!= null && deviceClass.startsWith("02")) {
                // im a networking part, am i valid on this os?
                if(!os.getType().equals("i5/OS")) {
                    return null;
                }
            } else {
                if(os.getType().equals("i5/OS")) {
                    return null;
                }
            }
        }

        // Uses the possibly remapped part number, so "5580b" is what gets cached and searched.
        Part part = getPart(partNum, os);

        /* No cached part found, fall back to the parts available to the system */
        if (part==null) {
            // The fallback gets the same remapped number. A null list is allowed and ends in a
            // null return.
            List<Part> physicalParts = props.getAvailableParts(system, expUnit, os, systemUnit.getUnitGroup(), procFeature, primaryOS, partNum);
            for (int i = 0; physicalParts != null && i < physicalParts.size(); i++) {
                part = physicalParts.get(i);
                // The first available part whose feature equals partNum wins and is returned as a
                // copy.
                if (part.getFeature().equals(partNum)) {
                    return (Part)part.copy();
                }
            }
            // With no exact feature match, this is the last list element examined, returned as the
            // element itself without copy(). It is null when the list is null or empty.
            return part;
        }
        part = (Part)part.copy();
        return part;
    }

    /**
     * This method retrieves the map of part number string to part for the given os.
     * @return Map<String,Part> a map of part number strings to parts
     */
    private Map<String, Part> getFeatureMap(OperatingSystem os) {
        // Only the lookup and creation of the inner map run under the osPartMap lock, so two
        // threads asking for the same OS get the same inner map. The returned map is then used
        // without that lock.
        Map<String, Part> featureMap = null;
        synchronized (osPartMap) {
            featureMap = osPartMap.get(os);
            // Do we need to create a map for this os?
            if (featureMap == null) {
                featureMap = new HashMap<String,Part>();
                // An entry is created on the first request for an OS even when nothing is ever
                // cached for it. The key relies on OperatingSystem's equals and hashCode.
                osPartMap.put(os,featureMap);
            }
        }
        return featureMap;
    }

    /**
     * Gets a copy of the cached part for part #.
     */
    protected Part getPart(String partNumber, OperatingSystem os) {
        if (osPartMap == null)
            return null;

        // A null result means no cached part for this number and OS, which resolvePart takes as
        // the cue to search the available parts.
        Part cachedPart = getFeatureMap(os).get(partNumber);
        /* Since we are caching, we should clone the part return. */
        if (cachedPart!=null)
            cachedPart = (Part)cachedPart.copy();

        return cachedPart;
    }
}

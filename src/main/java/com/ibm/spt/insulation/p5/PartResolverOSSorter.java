package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.OperatingSystem;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This comparator sorts the Operating Systems AIX first, then Linux, and then anything else.
 * Operating systems within the last group are not further sorted.
 */
class PartResolverOSSorter implements Comparator<OperatingSystem>, Serializable {

    /**
     * Keep this value fixed so sorters already serialized, for example inside a sorted collection,
     * can still be read back.
     */
    private static final long serialVersionUID = 1429983172512659826L;

    /**
     * Order is AIX, then Linux, then every other type. Two types in the same group compare as 0,
     * so a stable sort such as Collections.sort keeps their input order. Example: Linux, VIOS, AIX
     * sorts to AIX, Linux, VIOS.
     */
    public int compare(OperatingSystem o1, OperatingSystem o2) {
        String os1 = o1.getType();
        String os2 = o2.getType();

        if ("AIX".equals(os1) && "AIX".equals(os2))
            return 0;
        if ("AIX".equals(os1))
            return -1;
        if ("AIX".equals(os2))
            return 1;
        if ("Linux".equals(os1) && "Linux".equals(os2))
            return 0;
        if ("Linux".equals(os1))
            return -1;
        if ("Linux".equals(os2))
            return 1;

        return 0;
    }
}

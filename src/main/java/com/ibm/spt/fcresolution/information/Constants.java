package com.ibm.spt.fcresolution.information;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class holds several constants used by resolution engine.
 */
public final class Constants {

    /** Hide the default constructor */
    private Constants() {

    }

    /** This is used to separate the machine type and model*/
    public static final char MTM_SEPARATOR = '-';

    /** Constant to represent no OS in use.*/
    public static final int NO_OS = 0x00;

    /** Constant to represent AIX being used.*/
    public static final int AIX = 0x01;

    /** Constant to represent i5/OS OS in use.*/
    public static final int i5OS = 0x02;

    /** Constant to represent Linux OS in use.*/
    public static final int LINUX = 0x03;

    /** List of IOP part information */
    public static final List<PartInformation> IOP_LIST = new ArrayList<PartInformation>();
    static {
        // Filled once when the class initialises, in the order below. The list is mutable and
        // shared, so anything added to or removed from it is seen by every user of IOP_LIST.
        final PartInformationFactory partInformationFactory = PartInformationFactory.getInstance();
        IOP_LIST.add(partInformationFactory.getPartInformationForCCIN("2843"));
        IOP_LIST.add(partInformationFactory.getPartInformationForCCIN("2844"));
        IOP_LIST.add(partInformationFactory.getPartInformationForCCIN("2847"));
    }

    /** List of CCINS that are DUAL Repeaters */
    public static final List<String> DUAL_REPEATER_CCINS = Arrays.asList("506D");

    /** List of CCINS that are SINGLE Repeaters */
    public static final List<String> SINGLE_REPEATER_CCINS = Arrays.asList("506E");
}

package com.ibm.spt.insulation.p5;

import java.util.Comparator;

/**
 * Compare SystemUnit beans from the CSDML library by their names.
 */
public final class CSDMLSystemUnitComparator implements Comparator<com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit>
{
    /**
     * The sole instance of this comparator.
     */
    public static final CSDMLSystemUnitComparator COMPARATOR
        = new CSDMLSystemUnitComparator();

    /*
     * The constructor is private to prevent instantiation.
     */
    private CSDMLSystemUnitComparator()
    {
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit unit1,
            com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit unit2)
    {
        // Compare the SystemUnits.
        return unit1.getPropValue_name().compareTo(unit2.getPropValue_name());
    }

}

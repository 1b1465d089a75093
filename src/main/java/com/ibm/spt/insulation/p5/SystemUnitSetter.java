package com.ibm.spt.insulation.p5;

/**
 * <p>There is exactly one System Unit per System, and the System Unit is
 * always first in the System Units list.</p>
 * 
 * <p>A single Metal Opening may be associated with the System Unit.</p>
 */
public interface SystemUnitSetter extends SystemUnit, UnitSetter
{
}

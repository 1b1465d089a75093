/*
 * Presents a P5System as a feature code resolution machine. The constructor wraps each of the
 * system's units in a UnitImpl once, and getUnits returns that same list on every call.
 */
package com.ibm.spt.insulation.p5.fcr;

import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.base.AbstractMachine;
import com.ibm.spt.insulation.p5.P5System;

import java.util.ArrayList;
import java.util.List;

public class MachineImpl extends AbstractMachine
{
    private P5System         system = null;
    private List<Unit>       units  = null;

    public MachineImpl(P5System system)
    {
        this.system = system;
        // The units are built only after system is set, because initializeUnits reads the units
        // from it.
        units = initializeUnits();
    }

    private List<Unit> initializeUnits()
    {
        com.ibm.spt.insulation.p5.Unit[] ourUnits = system.getUnits();
        List<Unit> units = new ArrayList<Unit>(ourUnits.length);

        for (com.ibm.spt.insulation.p5.Unit unit : ourUnits)
        {
            units.add(new UnitImpl(this, unit));
        }

        return units;
    }

    @Override
    public String getSystemMachineTypeModel()
    {
        // Underscores in the system feature become hyphens, so a feature "A_B" is reported as
        // "A-B".
        return system.getFeature().replace('_', '-');
    }

    @Override
    public boolean supportsDependentPartResolution()
    {
        return true;
    }

    @Override
    public boolean supportsFullSystemResolution()
    {
        return false;
    }

    @Override
    protected List<Unit> getUnits()
    {
        return this.units;
    }
}

package com.ibm.spt.insulation.planimport.csdmlfcr;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.base.AbstractMachine;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * MachineImpl is an implementation of the Machine interface which is backed by
 * CSDML. An instance of this class represents a single machine, which contains
 * zero or more Units.
 */
public class MachineImpl extends AbstractMachine
{

    /**
     * A <code>System</code> from which the information for this machine is generated.
     */
    private com.ibm.p2v.lvt.csdmlbeans.system.System system = null;

    /**
     * A <code>DataStore</code> for the information for this machine.
     */
    private DataStore dataStore = null;

    /**
     * A <code>List</code> of the {@link Unit}s that belong to this machine.
     */
    private List<Unit> units = null;

    /**
     * The constructor for this machine.
     * 
     * @param system the <code>System</code> that this machine represents
     * @param dataStore the <code>DataStore</code> for this system's information
     */
    public MachineImpl(com.ibm.p2v.lvt.csdmlbeans.system.System system, DataStore dataStore)
    {
        // Both fields must be set before initializeUnits(), because it reads system and each
        // UnitImpl gets a reference to this machine.
        this.system = system;
        this.dataStore = dataStore;

        // Build the main list of units that belong to this machine
        units = initializeUnits();
    }

    /**
     * Creates an initial list of {@link Unit}s belonging to this
     * machine. Each <code>com.ibm.p2v.lvt.csdmlbeans.hardware.Unit</code>
     * that belongs to this model will be wrapped by a {@link UnitImpl}, of
     * which a list will be returned.
     * 
     * @return a <code>List</code> containing {@link UnitImpl}s for each
     * of the <code>com.ibm.p2v.lvt.csdmlbeans.hardware.Unit</code>s under
     * the system
     */
    private List<Unit> initializeUnits()
    {
        // Since both system units and expansion units are represented by
        // com.ibm.p2v.lvt.csdmlbeans.hardware.Unit, we can group the initial
        // set of own unit beans all together
        List ownUnitBeans = new Vector();

        // Get the list of units that belong to the system
        List children = system.getChildren_SystemUnit();
        // A null child list counts as no units, so a system with neither kind yields an empty
        // list, never null.
        if (children != null)
        {
            ownUnitBeans.addAll(children);
        }

        // Get the list of expansion units that belong to the system
        children = system.getChildren_ExpansionUnit();
        if (children != null)
        {
            ownUnitBeans.addAll(children);
        }

        // Order is system units first, then expansion units, each in the order the bean returns
        // them.
        List wrappedUnits = new ArrayList(ownUnitBeans.size());
        com.ibm.p2v.lvt.csdmlbeans.hardware.Unit ownUnitBean = null;
        Iterator unitItr = ownUnitBeans.iterator();
        while (unitItr.hasNext())
        {
            // Units are wrapped while the constructor is still running, so units is still null
            // here; UnitImpl construction must not call getUnits() on this machine.
            ownUnitBean = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) unitItr.next();

            // Wrap the <code>com.ibm.p2v.lvt.csdmlbeans.hardware.Unit</code>
            // with a UnitImpl, and add it to the list
            wrappedUnits.add(new UnitImpl(this, ownUnitBean));
        }

        return wrappedUnits;
    }

    /**
     * Returns the machine type model for this machine.
     * 
     * @return the machine type model for this machine
     */
    public String getSystemMachineTypeModel()
    {
        return CSDMLQueryUtilities.getSystemMachineTypeModel(system);
    }

    /**
     * Returns the list of units.
     * 
     * @return <code>List</code> of {@link Unit}s
     */
    protected List<Unit> getUnits()
    {
        // Returns the internal list itself, so changes made by a caller are seen by this machine.
        return units;
    }

    /**
     * Returns the data store for this machine.
     * 
     * @return the data store for this machine
     */
    DataStore getDataStore()
    {
        return dataStore;
    }

    /**
     * Returns a flag indicating whether dependent part resolution is
     * supported for this input model.
     * 
     * @return a flag indicating whether dependent part resolution is
     * supported for this input model
     */
    public boolean supportsDependentPartResolution()
    {
        // Fixed for this CSDML-backed model: dependent part resolution is never offered.
        return false;
    }

    /**
     * Returns a flag indicating whether full system resolution is
     * supported for this input model.
     * 
     * @return a flag indicating whether full system resolution is
     * supported for this input model
     */
    public boolean supportsFullSystemResolution()
    {
        // Fixed for this CSDML-backed model: full system resolution is always offered.
        return true;
    }
}

package com.ibm.spt.insulation.planimport.csdmlfcr;

import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.spt.fcresolution.Machine;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.UnitFeatureCodeSpecialCaseHandler;
import com.ibm.spt.fcresolution.base.AbstractUnit;
import com.ibm.spt.fcresolution.information.SlotCollectionInformation;
import com.ibm.spt.fcresolution.information.SlotCollectionInformationFactory;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A unit backed by a CSDML Unit. Its slot collections are the ones known for its unit type, plus
 * special backplanes named "<backplane>-<slot>".
 */
public class UnitImpl extends AbstractUnit
{

    private Unit unit = null;

    private List<SlotCollection> backplanes = null;

    private Machine machine = null;

    /**
     * A <code>List</code> to contain the
     * {@link UnitFeatureCodeSpecialCaseHandler}s for the feature code
     * processing for this <code>UnitImpl</code>.
     */
    private List<UnitFeatureCodeSpecialCaseHandler> specialCaseHandlers =
        new ArrayList<UnitFeatureCodeSpecialCaseHandler>();

    protected UnitImpl(Machine machine, Unit unit)
    {
        // Both fields must be set before getUnitType() and the SlotCollectionImpl constructors,
        // which read them through this object.
        this.unit = unit;
        this.machine = machine;

        // Set up the special case handler(s)
        specialCaseHandlers.add(new DiskControllerCacheCardHandler(this));

        backplanes = new ArrayList();
        // Names of the collections already created, used to skip special backplanes that already
        // have a collection.
        Set collectionNames = new TreeSet();

        int unitType = getUnitType();
        // The factory is assumed to return a non-null list for every unit type.
        List slotCollectionInformationList = SlotCollectionInformationFactory.getInstance()
            .getSlotCollectionDB().getSlotCollectionInformationForUnit(unitType);

        // create a slot collection for each known slot collection of this unit type
        for (Iterator iter = slotCollectionInformationList.iterator(); iter.hasNext();)
        {
            SlotCollectionInformation sci = (SlotCollectionInformation) iter.next();
            backplanes.add(new SlotCollectionImpl(this, unit, sci));
            collectionNames.add(sci.getBackplaneName());
        }

        // Now, check for special cases: backplanes named "<backplane>-<slot>"
        // that refer to an existing slot and have no slot collection yet
        Backplane backplane;
        List children = unit.getChildren_Backplane();
        if (children != null)
        {
            for (Iterator bi = children.iterator(); bi.hasNext();)
            {
                backplane = (Backplane) bi.next();
                String name = backplane.getPropValue_name();
                // The name is split at the last '-'. For example, "P1-C3" gives main backplane
                // "P1" and slot "C3".
                if ((name != null) && name.contains("-"))
                {
                    if (!collectionNames.contains(name))
                    {
                        // We have a special case, add one
                        // All the collection has to do is satisfy getName(), getBackplaneName()

                        final String mainCollectionName = name.substring(0,name.lastIndexOf('-'));
                        final String slotName = name.substring(name.lastIndexOf('-')+1);
                        
                        Backplane mainCollection = CSDMLQueryUtilities.getBackplane(unit, mainCollectionName);
                        // verify we got something 
                        if ((mainCollection != null) && (CSDMLQueryUtilities.getSlot(mainCollection, slotName) != null))
                        {
                            List slotNumbers = backplane.getChildren_Slot();
                            // Slot names come from the special backplane's own slots, in their
                            // order.
                            String[] slotNames = new String[slotNumbers.size()];
                            for (int i=0;i<slotNumbers.size();i++)
                            {
                                Slot s = (Slot)slotNumbers.get(i);
                                slotNames[i] = s.getPropValue_number();
                            }
                            backplanes.add(new SlotCollectionImpl(this, unit, new SlotCollectionInformation(name, slotNames)));
                        }                        
                        
                    }
                }
            }
        }
    }

    public String getUnitID()
    {
        return unit.getPropValue_name();
    }

    public int getUnitType()
    {
        return CSDMLQueryUtilities.getUnitType(unit);
    }

    public Machine getMachine()
    {
        return machine;
    }

    public String toString()
    {
        return getUnitID();
    }

    public boolean isSystemUnit()
    {
        if (unit instanceof SystemUnit)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the feature code or machine type model for this unit.
     * 
     * @return the feature code or machine type model for this unit
     */
    public String getFeatureCodeOrMachineTypeModel()
    {
        return CSDMLQueryUtilities.getFeatureCodeOrMachineTypeModel(unit);
    }

    /**
     * Returns the list of {@link UnitFeatureCodeSpecialCaseHandler}s
     * for this <code>Unit</code>.
     * 
     * @return a <code>List</code> containing the
     * {@link UnitFeatureCodeSpecialCaseHandler}s for this
     * <code>Unit</code>
     */
    public List<UnitFeatureCodeSpecialCaseHandler> getFeatureCodeSpecialCaseHandlers()
    {
        // Returns the internal list, so callers see the same handlers this unit uses.
        return specialCaseHandlers;
    }

    protected List<SlotCollection> getSlotCollections()
    {
        // Returns the internal list: collections for the unit type come first, then the special
        // ones.
        return backplanes;
    }
}

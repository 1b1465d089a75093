package com.ibm.spt.insulation.p5;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Orders expansion units for an LVT rebuild. Units whose LVT name is in unitsNamesToFilterToEnd
 * move behind the others, and among those, controller relationships and controllees decide the
 * order. It is not a Comparator; call sort.
 */
public final class ExpansionUnitComparatorForLVTRebuild
{   
    public static final ExpansionUnitComparatorForLVTRebuild COMPARATOR = new ExpansionUnitComparatorForLVTRebuild();
    
    /**
     * LVT names that sort pushes to the end. Each check is a contains call on this list.
     */
    static final List<String> unitsNamesToFilterToEnd = new LinkedList<String>();

    static
    {
        unitsNamesToFilterToEnd.add("7031_T24");
        unitsNamesToFilterToEnd.add("7031_D24");
        unitsNamesToFilterToEnd.add("5720");
        unitsNamesToFilterToEnd.add("5724");
        unitsNamesToFilterToEnd.add("5786");
        unitsNamesToFilterToEnd.add("5787");
        unitsNamesToFilterToEnd.add("5795");
        unitsNamesToFilterToEnd.add("5886");
        unitsNamesToFilterToEnd.add("5887");
    }

    private ExpansionUnitComparatorForLVTRebuild()
    {
    }

    /**
     * In-place bubble sort of UnitGroups and ExpansionUnits. An adjacent pair is swapped only when
     * compare returns 1, so ties keep their input order. An empty or one-element list is left as
     * is. Every element must yield a non-null representative unit, because compare reads its LVT
     * name.
     */
    @SuppressWarnings("unchecked")
    public static void sort(List list)
    {
        Object xUnitObject = null;
        Object yUnitObject = null;
        ExpansionUnit xGroupUnit = null;
        ExpansionUnit yGroupUnit = null;
        // Size can be read once here because each swap removes one element and adds one back.
        int xUnitObjectSize = list.size();

        // Keep a cache of whether a particular unit has controllees or not.
        Map<ExpansionUnit, Boolean> controlleesCache = new HashMap<ExpansionUnit, Boolean>();

        for (int i = 1; i < xUnitObjectSize; i++)
        {
            for (int j = 0; j < xUnitObjectSize - i; j++)
            {
                xGroupUnit = null;
                xUnitObject = list.get(j);
                
                // A group is represented by its first unit whose LVT name is in the filter list,
                // or by its last unit when none is. An empty group, or an element of another type,
                // gives null.
                if (xUnitObject instanceof UnitGroup)
                {
                    UnitGroup group = (UnitGroup) xUnitObject;
                    List unitsInGroup = group.getUnits();

                    for (int i2 = 0; i2 < unitsInGroup.size(); i2++)
                    {
                        xGroupUnit = (ExpansionUnit)unitsInGroup.get(i2);

                        if (xGroupUnit != null && unitsNamesToFilterToEnd.contains(xGroupUnit.getLVTName()))
                        {
                            break;
                        }
                    }
                }
                else if (xUnitObject instanceof ExpansionUnit)
                {
                    xGroupUnit = (ExpansionUnit) xUnitObject;
                }
                
                yGroupUnit = null;
                yUnitObject = list.get(j + 1);
                
                if (yUnitObject instanceof UnitGroup)
                {
                    UnitGroup group = (UnitGroup) yUnitObject;
                    List unitsInGroup = group.getUnits();
                    
                    for (int i3 = 0; i3 < unitsInGroup.size(); i3++)
                    {
                        yGroupUnit = (ExpansionUnit)unitsInGroup.get(i3);

                        if (yGroupUnit != null && unitsNamesToFilterToEnd.contains(yGroupUnit.getLVTName()))
                        {
                            break;
                        }
                    }
                }
                else if (yUnitObject instanceof ExpansionUnit)
                {
                    yGroupUnit = (ExpansionUnit) yUnitObject;
                }
                
                int compReturn = compare(xGroupUnit, yGroupUnit, controlleesCache);
             
                // The right element is moved to index j. remove(Object) takes its first equal
                // occurrence.
                if (compReturn == 1)
                {
                    list.remove(yUnitObject);
                    list.add(j, yUnitObject);
                }
            }
        }
    }

    /**
     * Returns 1 when x should follow y, -1 when it should lead, and 0 otherwise. Units outside the
     * filter list lead those in it, and two units outside it tie.
     */
    @SuppressWarnings("unchecked")
    private static int compare(ExpansionUnit xNext, ExpansionUnit yNext, Map<ExpansionUnit, Boolean> controlleesCache)
    {
        int compareReturn = 0;

        boolean xNextContainedInfilterList = unitsNamesToFilterToEnd.contains(xNext.getLVTName());
        boolean yNextContainedInfilterList = unitsNamesToFilterToEnd.contains(yNext.getLVTName());
        if (xNextContainedInfilterList && !yNextContainedInfilterList)
        {
            // The x unit exists so put the yUnit first 
            compareReturn = 1;
        }
        else if (!xNextContainedInfilterList && yNextContainedInfilterList)
        {
            // The y unit exists so put the x unit first
            compareReturn = -1;
        }
        else if (xNextContainedInfilterList && yNextContainedInfilterList)
        {
            // Both units exists in filter list
            // Now check and see if a part in one unit is controlled from the other unit
            List slotsOfX = xNext.getSlots();
            List slotsOfY = yNext.getSlots();
            boolean xControllsY = false;
            boolean yControllsX = false;

            // A part counts here when its controller slot lies in the other unit.
            // UNATTACHED_CONTROLLER is skipped.
            for (int i = 0; i < slotsOfX.size() && xControllsY == false; i++)
            {
                Slot unitSlot = (Slot) slotsOfX.get(i);
                Part currentPart = unitSlot.getPart();
                if (currentPart != null && currentPart.getController() != null)
                {
                    Slot controller = currentPart.getController();
                    if (controller != Slot.UNATTACHED_CONTROLLER)
                    {
                        if (controller.getContainingUnit().equals(yNext))
                        {
                            xControllsY = true;
                        }
                    }
                }
            }

            for (int i = 0; i < slotsOfY.size() && yControllsX == false; i++)
            {
                Slot unitSlot = (Slot) slotsOfY.get(i);
                Part currentPart = unitSlot.getPart();
                if (currentPart != null && currentPart.getController() != null)
                {
                    Slot controller = currentPart.getController();
                    if (controller != Slot.UNATTACHED_CONTROLLER)
                    {
                        if (controller.getContainingUnit().equals(xNext))
                        {
                            yControllsX = true;
                        }
                    }
                }
            }

            // See if only one unit holds parts controlled from the other
            if (xControllsY && !yControllsX)
            {
                // A part in the x unit is controlled from the y unit, so the y unit is placed first 
                compareReturn = 1;
            }
            else if (!xControllsY && yControllsX)
            {
                // A part in the y unit is controlled from the x unit, so the x unit is placed first 
                compareReturn = -1;
            }
            else
            {
                // Both or neither control a part in the other container, so now
                // check and see if one uses a part as a controllee in the unit filter list
                boolean xControllees = false;
                boolean yControllees = false;

                // See if the x unit has controllees or not
                Boolean controlleesFound = controlleesCache.get(xNext);
                // A cached answer skips the per-slot hasControllees scan. Answers are stored for
                // both units whether computed or cached, and the cache lives for one sort call.
                if (controlleesFound != null)
                {
                    xControllees = controlleesFound;
                }

                for (int i = 0; i < slotsOfX.size() && xControllees == false && controlleesFound == null; i++)
                {
                    Slot xSlot = (Slot) slotsOfX.get(i);
                    if (xSlot.hasControllees(xNext.getOwningSystem()))
                    {
                        xControllees = true;
                    }
                }
                controlleesCache.put(xNext, xControllees);
                controlleesFound = null;
                
                // See if the y unit has controllees or not
                controlleesFound = controlleesCache.get(yNext);
                if (controlleesFound != null)
                {
                    yControllees = controlleesFound;
                }

                for (int i = 0; i < slotsOfY.size() && yControllees == false && controlleesFound == null; i++)
                {
                    Slot ySlot = (Slot) slotsOfY.get(i);
                    if (ySlot.hasControllees(yNext.getOwningSystem()))
                    {
                        yControllees = true;
                    }
                }
                controlleesCache.put(yNext, yControllees);
                // See if one has controllees that the other one doesn't
                if (xControllees && !yControllees)
                {
                    // The x unit one has controllees that y unit does not and will be placed first 
                    compareReturn = -1;
                }
                else if (!xControllees && yControllees)
                {
                    // The y unit one has controllees that x unit does not and will be placed first 
                    compareReturn = 1;
                }
            }
        }

        return compareReturn;
    }
}

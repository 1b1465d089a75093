/*
 * Runs a list of slot visitors over every slot of every unit of one system. Each slot is given to
 * each visitor in list order. After all slots are visited, visitingComplete is called once on each
 * visitor.
 */
package com.ibm.spt.insulation.p5.visitors;

import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;

import java.util.List;

public class SystemSlotVisitDriver
{
    private P5System system;
    private List<SlotVisitor> visitors;


    public SystemSlotVisitDriver(P5System system, List<SlotVisitor> visitors)
    {
        this.system = system;
        this.visitors = visitors;
    }


    public void visitSlots()
    {
        Unit[] units = system.getUnits();

        for (int i = 0, parts = units.length; i < parts; i++)
        {
            Unit u = units[i];

            // Each unit's slots are copied into a new array before the visitors run.
            Slot[] slots = u.getSlots().toArray(new Slot[0]);

            for (Slot s : slots)
            {
                for (SlotVisitor v : visitors)
                {
                    v.visit(s);
                }
            }
        }

        // Completion is signalled only after every unit is done, so state a visitor keeps, such as
        // PairDualControllerVisitor's record, spans all units of the system.
        for (SlotVisitor v : visitors)
        {
            v.visitingComplete();
        }
    }
}

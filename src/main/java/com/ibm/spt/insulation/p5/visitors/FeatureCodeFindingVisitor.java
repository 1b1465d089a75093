/*
 * Collects, as a slot visitor, each visited slot holding a part whose feature equals the code
 * given at construction; callers read the set afterwards. Slots with no part are ignored. The set
 * is not cleared when visiting completes, so reuse adds to earlier results.
 */
package com.ibm.spt.insulation.p5.visitors;

import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Slot;

import java.util.HashSet;

public class FeatureCodeFindingVisitor implements SlotVisitor
{

    private String featureCode = null;
    private HashSet<Slot> foundInSlots = null;

    public FeatureCodeFindingVisitor(String featureCode)
    {
        this.featureCode = featureCode;
        foundInSlots = new HashSet<Slot>();
    }


    @Override
    public void visit(Slot slot)
    {
        Part p = slot.getPart();

        if(p == null) return;

        if(p.getFeature().equals(featureCode))
        {
            // A HashSet keeps a slot only once even if it is visited again.
            foundInSlots.add(slot);
        }
    }

    @Override
    public void visitingComplete()
    {
        // no-op
    }

    public HashSet<Slot> getFoundInSlots()
    {
        return foundInSlots;
    }
}

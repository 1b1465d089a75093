/*
 * Links dual parts with their partners in the LVT model as slots are visited. A part that has a
 * paired part and has not been handled yet triggers one setPairedPartInLVT call.
 */
package com.ibm.spt.insulation.p5.visitors;

import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Slot;

import java.util.HashSet;

public class PairDualControllerVisitor implements SlotVisitor
{

    private HashSet<Part> alreadyPairedParts;


    public PairDualControllerVisitor()
    {
        alreadyPairedParts = new HashSet<Part>();
    }


    @Override
    public void visit(Slot slot)
    {
        Part p = slot.getPart();

        if(p == null) return;

        // Skips the partner's slot once its pair has already been set from the other side.
        if(alreadyPairedParts.contains(p)) return;

        Part pairedPart = p.getPairedPart();

        if(pairedPart == null) return;

        InsulationToLVTConverter.setPairedPartInLVT(p);
        // Both parts are recorded, so the pair is set only once per pass.
        alreadyPairedParts.add(p);
        alreadyPairedParts.add(pairedPart);
    }


    @Override
    public void visitingComplete()
    {
        // Starts a fresh record so the next pass pairs parts again.
        alreadyPairedParts = new HashSet<Part>();
    }
}

package com.ibm.spt.insulation.p5.visitors;

import com.ibm.spt.insulation.p5.Slot;

/**
 * Callback for SystemSlotVisitDriver. Each visitor sees every slot of every unit, then gets one
 * visitingComplete call.
 */
public interface SlotVisitor
{
    /**
     * Does the thing we want to do with each slot
     *
     * @param s
     */
    public void visit(Slot s);


    /**
     * Indicates that all calls to visit() have been made. Do tear down and/or
     * post processing here.
     */
    public void visitingComplete();
}

/*
 * Holds, in order of addition, the slots one controller connector drives; getSlots returns the
 * live list, so changes callers make show up here.
 */
package com.ibm.spt.insulation.p5;

import java.util.ArrayList;
import java.util.List;

/**
 * The drive slots one controller connector drives.
 */
class DriveGroup {

    private final List<Slot> slots_ = new ArrayList<Slot>();

    void addSlot(Slot slot) {
        slots_.add(slot);
    }

    boolean containsSlot(Slot slot) {
        return slots_.contains(slot);
    }

    List<Slot> getSlots() {
        return slots_;
    }

    boolean isEmpty() {
        return slots_.isEmpty();
    }
}

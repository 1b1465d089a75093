package com.ibm.spt.insulation;

import java.util.List;

/**
 * The outcome of testing the addition of a part: also the slots it would block and the
 * controllers that were found not to work.
 */
public class TestAddResult extends TestResult {

    private List blockedSlotList_;
    private List invalidControllerList_;

    public List getBlockedSlotList() {
        return blockedSlotList_;
    }

    public void setBlockedSlotList(List blockedSlotList) {
        blockedSlotList_ = blockedSlotList;
    }

    public List getInvalidControllerList() {
        return invalidControllerList_;
    }

    public void setInvalidControllerList(List invalidControllerList) {
        invalidControllerList_ = invalidControllerList;
    }
}

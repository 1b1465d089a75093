/*
 * Four list fields with plain getters and setters, added to TestResult's messages.
 */
package com.ibm.spt.insulation;

import java.util.List;

/**
 * The outcome of testing the removal of a part: also the load sources, consoles and controlled
 * slots the removal would affect.
 */
public class TestRemoveResult extends TestResult {

    /**
     * Raw lists whose element type this class does not fix. Each is null until set, and the
     * setters keep the caller's own list, so later changes to it show through the getters.
     */
    private List loadSourceList_;
    private List primaryConsoleList_;
    private List alternateConsoleList_;
    private List controlleeSlotsList_;

    public List getLoadSourceList() {
        return loadSourceList_;
    }

    public void setLoadSourceList(List loadSourceList) {
        loadSourceList_ = loadSourceList;
    }

    public List getPrimaryConsoleList() {
        return primaryConsoleList_;
    }

    public void setPrimaryConsoleList(List primaryConsoleList) {
        primaryConsoleList_ = primaryConsoleList;
    }

    public List getAlternateConsoleList() {
        return alternateConsoleList_;
    }

    public void setAlternateConsoleList(List alternateConsoleList) {
        alternateConsoleList_ = alternateConsoleList;
    }

    public List getControlleeSlotsList() {
        return controlleeSlotsList_;
    }

    public void setControlleeSlotsList(List controlleeSlotsList) {
        controlleeSlotsList_ = controlleeSlotsList;
    }
}

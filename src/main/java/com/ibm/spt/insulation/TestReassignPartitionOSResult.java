/*
 * Result holder that the testing code fills in: eight booleans, each with a getter and setter,
 * added to the validation messages that TestResult already carries.
 */
package com.ibm.spt.insulation;

/**
 * The outcome of testing a partition's change of operating system: which of its settings would
 * have to change.
 */
public class TestReassignPartitionOSResult extends TestResult {

    /**
     * Every flag starts false, so a result reports no needed change until a setter says otherwise.
     */
    private boolean loadSourceChangeNeeded_;
    private boolean primaryConsoleChangedNeeded_;
    private boolean alternateConsoleChangeNeeded_;
    private boolean alternateRestartDeviceChangeNeeded_;
    private boolean installSourceChangeNeeded_;
    private boolean installTargetChangeNeeded_;
    /**
     * These last two use is-getters instead of get-getters. Both are valid JavaBeans boolean
     * accessors, so introspection reports them as memoryChanged and virtualSlotsChanged.
     */
    private boolean memoryChanged_;
    private boolean virtualSlotsChanged_;

    public boolean getLoadSourceChangeNeeded() {
        return loadSourceChangeNeeded_;
    }

    /**
     * The setters only overwrite; nothing checks one flag against another.
     */
    public void setLoadSourceChangeNeeded(boolean value) {
        loadSourceChangeNeeded_ = value;
    }

    public boolean getPrimaryConsoleChangedNeeded() {
        return primaryConsoleChangedNeeded_;
    }

    public void setPrimaryConsoleChangedNeeded(boolean value) {
        primaryConsoleChangedNeeded_ = value;
    }

    public boolean getAlternateConsoleChangeNeeded() {
        return alternateConsoleChangeNeeded_;
    }

    public void setAlternateConsoleChangeNeeded(boolean value) {
        alternateConsoleChangeNeeded_ = value;
    }

    public boolean getAlternateRestartDeviceChangeNeeded() {
        return alternateRestartDeviceChangeNeeded_;
    }

    public void setAlternateRestartDeviceChangeNeeded(boolean value) {
        alternateRestartDeviceChangeNeeded_ = value;
    }

    public boolean getInstallSourceChangeNeeded() {
        return installSourceChangeNeeded_;
    }

    public void setInstallSourceChangeNeeded(boolean value) {
        installSourceChangeNeeded_ = value;
    }

    public boolean getInstallTargetChangeNeeded() {
        return installTargetChangeNeeded_;
    }

    public void setInstallTargetChangeNeeded(boolean value) {
        installTargetChangeNeeded_ = value;
    }

    public boolean isMemoryChanged() {
        return memoryChanged_;
    }

    public void setMemoryChanged(boolean value) {
        memoryChanged_ = value;
    }

    public boolean isVirtualSlotsChanged() {
        return virtualSlotsChanged_;
    }

    public void setVirtualSlotsChanged(boolean value) {
        virtualSlotsChanged_ = value;
    }
}

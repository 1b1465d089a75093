package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;

import java.util.List;

/**
 * SystemPlanActions specifies methods which target the SystemPlan object.
 */
public interface SystemPlanActions extends MacroActions {

    ActionResult setName(SystemPlan plan, String newName) throws ActionFailedException;

    ActionResult setDescription(SystemPlan plan, String newDesc) throws ActionFailedException;

    ActionResult addUserMessages(SystemPlan plan, List<ValidationMessage> messages) throws ActionFailedException;

    /**
     * The autoinstall content is passed as raw bytes together with its name.
     */
    ActionResult addAutoinstall(SystemPlan plan, String newAutoinstallName, byte[] newAutoinstallData) throws ActionFailedException;

    InquiryResult checkRemoveAutoinstall(SystemPlan plan, String autoinstallName) throws InquiryFailedException;
    ActionResult removeAutoinstall(SystemPlan plan, String autoinstallName) throws ActionFailedException;
    ActionResult renameAutoinstall(SystemPlan plan, String autoinstallName, String newName) throws ActionFailedException;
    /**
     * Takes two lists: the current autoinstall names and the new names.
     */
    ActionResult renameAutoinstalls(SystemPlan plan, List<String> autoinstallNames, List<String> newNames) throws ActionFailedException;

    /**
     * Copy the contents of this plan into the destination plan specified
     * by {@code plan}.
     */
    ActionResult copy(SystemPlan plan);

    /**
     * An overloaded copy method that copies to a destination plan ({@code plan}).
     */
    ActionResult copy(SystemPlan plan, boolean overwriteData);

    /**
     * Takes copyOfName in place of the overwrite flag. Like the other copy overloads, it declares
     * no ActionFailedException.
     */
    ActionResult copy(SystemPlan plan, String copyOfName);

}

/*
 * Declares the string-argument forms of the plan actions used in macro playback.
 * SystemPlanActionsImpl implements each one by null-checking the arguments, resolving the strings
 * and calling the typed overload with the current plan.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

interface SystemPlanPlayback {

    ActionResult setName(String plan, String name) throws InsulationConversionException, ActionFailedException;

    ActionResult setDescription(String plan, String description) throws InsulationConversionException,
        ActionFailedException;

    ActionResult addAutoinstall(String plan, String autoinstallName) throws InsulationConversionException,
        ActionFailedException;

    InquiryResult checkRemoveAutoinstall(String plan, String autoinstallName) throws InsulationConversionException,
        InquiryFailedException;

    ActionResult removeAutoinstall(String plan, String autoinstallName) throws InsulationConversionException,
        ActionFailedException;

    ActionResult renameAutoinstall(String plan, String name, String newName) throws InsulationConversionException,
        ActionFailedException;

    /**
     * names and newNames each arrive as one string, which the implementation resolves into a list
     * through resolveStrings.
     */
    ActionResult renameAutoinstalls(String plan, String names, String newNames) throws InsulationConversionException,
        ActionFailedException;

}

/*
 * Carries out edits on the current system plan (its name, description, user messages and
 * autoinstall entries) and makes copies of a plan. Each string overload used in playback rejects
 * null arguments, resolves its strings through resolveString or resolveStrings, and passes
 * getSystemPlan() to the typed overload of the same name. Most typed overloads wrap their work in
 * a MethodUtilities actionInit/actionComplete or inquiryInit/inquiryComplete pair. The ones that
 * change the plan refuse any plan other than getSystemPlan() with IllegalStateException and write
 * through the SystemPlanSetter cast. The copy methods skip that pair and set the static
 * LPARConfig.copyMode flag only while LVT models are rebuilt.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Partition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SystemPlanActionsImpl extends MacroActionsImpl implements SystemPlanActions, SystemPlanPlayback {

    public SystemPlanActionsImpl(Locale locale, SystemPlan systemPlan) {
        super(locale, systemPlan);
    }

    // Plan actions

    public ActionResult setName(String plan, String name) throws InsulationConversionException, ActionFailedException {
        // Check preconditions
        if (plan == null)
            throw new NullPointerException("plan");
        if (name == null)
            throw new NullPointerException("name");
        // Get the insulated objects
        String resolvedName = resolveString(name);
        // Invoke the insulation object method
        return setName(getSystemPlan(), resolvedName);
    }

    /**
     * actionInit receives the method name, the argument values, their names and two flag arrays in
     * argument order. result starts as null, so actionComplete in the finally block sees null
     * whenever the identity check or the setter throws.
     */
    public ActionResult setName(SystemPlan plan, String name) throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "setName", null, new Object[] { plan, name }, new String[] { "plan", "name" },
                new boolean[] { true, true }, new boolean[] { false, false });
            // Check that the plan is the current plan
            if (plan != getSystemPlan())
                throw new IllegalStateException("The plan is not the current plan.");
            // Set name
            ((SystemPlanSetter) getSystemPlan()).setName(name);
            result = ACTION_OK;
            return result;
        }
        finally {
            util.actionComplete(result);
        }
    }

    /**
     * Adds every message from msglist to the current plan in list order, without the
     * MethodUtilities init/complete pair the other typed actions use. An empty list adds nothing
     * but still turns off validation of user messages on playback.
     */
    public ActionResult addUserMessages(SystemPlan plan, List<ValidationMessage> msglist)
        throws ActionFailedException {
        ValidationMessage msg = null;
        // check if null
        if (msglist == null) {
            throw new NullPointerException("List ValidateMessages must not be null");
        }
        // Check that the plan is the current plan
        if (plan != getSystemPlan()) {
            throw new IllegalStateException("The plan is not the current plan.");
        }
        for (Iterator it = msglist.iterator(); it.hasNext();) {
            // The raw Iterator yields Object, hence the cast. An element of another type throws
            // ClassCastException after the earlier messages have already been added.
            msg = (com.ibm.spt.insulation.ValidationMessage) it.next();
            ((SystemPlanSetter) getSystemPlan()).addUserMessage(msg);
        }

        // Do not validate the user messages again on playback
        ((SystemPlanSetter) getSystemPlan()).setValidateUserMessagesOnPlayBack(false);
        return ACTION_OK;
    }

    public ActionResult setDescription(String plan, String description) throws InsulationConversionException,
        ActionFailedException {
        // Check preconditions
        if (plan == null)
            throw new NullPointerException("plan");
        if (description == null)
            throw new NullPointerException("description");
        // Get the insulated objects
        String resolvedDescription = resolveString(description);
        // Invoke the insulation object method
        return setDescription(getSystemPlan(), resolvedDescription);
    }

    public ActionResult setDescription(SystemPlan plan, String description) throws ActionFailedException {
        // Unlike setName, result starts as ACTION_FAILED, so an exception before the setter
        // finishes reaches actionComplete as ACTION_FAILED rather than null.
        ActionResult result = ACTION_FAILED;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "setDescription", null, new Object[] { plan, description }, new String[] { "plan",
                "description" }, new boolean[] { true, false }, new boolean[] { false, false });
            // Check that the plan is the current plan
            if (plan != getSystemPlan())
                throw new IllegalStateException("The plan is not the current plan.");
            // Set description
            ((SystemPlanSetter) getSystemPlan()).setDescription(description);
            result = ACTION_OK;
            return result;
        }
        finally {
            util.actionComplete(result);
        }
    }

    /**
     * The string form carries no autoinstall content, so it delegates with a fixed one-byte
     * content array. resolveString runs only after both null checks pass.
     */
    public ActionResult addAutoinstall(String plan, String name) throws InsulationConversionException,
        ActionFailedException {
        // Check preconditions
        if (plan == null)
            throw new NullPointerException("plan");
        if (name == null)
            throw new NullPointerException("name");
        // Get the insulated objects
        String resolvedName = resolveString(name);
        // Invoke the insulation object method
        return addAutoinstall(getSystemPlan(), resolvedName, new byte[] { 32 });
    }

    /**
     * actionInit is given only plan and name, so autoinstallContents is checked on its own after
     * it. A null array fails with IllegalArgumentException inside the try and reaches
     * actionComplete as ACTION_FAILED.
     */
    public ActionResult addAutoinstall(SystemPlan plan, String name, byte[] autoinstallContents)
        throws ActionFailedException {
        ActionResult result = ACTION_FAILED;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "addAutoinstall", null, new Object[] { plan, name }, new String[] { "plan", "name" },
                new boolean[] { true, true }, new boolean[] { false, false });
            if (autoinstallContents == null)
                throw new IllegalArgumentException("Auto install contents cannot be null.");
            // Check that the plan is the current plan
            if (plan != getSystemPlan())
                throw new IllegalStateException("The plan is not the current plan.");
            // Add autoinstall
            ((SystemPlanSetter) getSystemPlan()).addAutoinstall(name, autoinstallContents);
            result = ACTION_OK;
            return result;
        }
        finally {
            util.actionComplete(result);
        }
    }

    public InquiryResult checkRemoveAutoinstall(String plan, String name) throws InsulationConversionException,
        InquiryFailedException {
        // Check preconditions
        if (plan == null)
            throw new NullPointerException("plan");
        if (name == null)
            throw new NullPointerException("name");
        // Get the insulated objects
        String resolvedName = resolveString(name);
        // Invoke the insulation object method
        return checkRemoveAutoinstall(getSystemPlan(), resolvedName);
    }

    /**
     * Reports without changing the plan: it builds one WARNING ValidationMessage per partition
     * returned by plan.partitionsReferencingAutoinstall(name). When no partition references the
     * autoinstall, the result wraps an empty list.
     */
    public InquiryResult checkRemoveAutoinstall(SystemPlan plan, String name) throws InquiryFailedException {
        InquiryResult result = null;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.inquiryInit("checkRemoveAutoinstall", new Object[] { plan, name }, new String[] { "plan", "name" },
                new boolean[] { true, true }, new boolean[] { false, false });
            // Temporary warning list
            List<ValidationMessage> temp = new ArrayList<ValidationMessage>();
            // Warn for every partition that references this autoinstall
            for (com.ibm.spt.insulation.p5.Partition part : plan.partitionsReferencingAutoinstall(name)) {
                // PLAN_AUTOINSTALL_USED_BY_PARTITION is filled with three arguments in this order:
                // the autoinstall name, the partition name and the name of the partition's system.
                String text = getMessage("PLAN_AUTOINSTALL_USED_BY_PARTITION", name, part.getName(), part.getSystem()
                    .getName());
                // The partition itself is attached to the message as its object, tagged with the
                // PARTITION type.
                ValidationMessage msg = new ValidationMessage("WARNING", text,
                    "PARTITION", part);
                temp.add(msg);
            }
            result = new InquiryResult(temp, true);
            return result;
        }
        finally {
            // result stays null if building a message throws, and that null is what
            // inquiryComplete receives.
            util.inquiryComplete(result);
        }
    }

    public ActionResult removeAutoinstall(String plan, String name) throws InsulationConversionException,
        ActionFailedException {
        // Check preconditions
        if (plan == null)
            throw new NullPointerException("plan");
        if (name == null)
            throw new NullPointerException("name");
        // Get the insulated objects
        String resolvedName = resolveString(name);
        // Invoke the insulation object method
        return removeAutoinstall(getSystemPlan(), resolvedName);
    }

    /**
     * No reference check runs here; checkRemoveAutoinstall is the separate inquiry that lists the
     * partitions still using the autoinstall.
     */
    public ActionResult removeAutoinstall(SystemPlan plan, String name) throws ActionFailedException {
        ActionResult result = ACTION_FAILED;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "removeAutoinstall", null, new Object[] { plan, name }, new String[] { "plan",
                "name" }, new boolean[] { true, true }, new boolean[] { false, false });
            // Check that the plan is the current plan
            if (plan != getSystemPlan())
                throw new IllegalStateException("The plan is not the current plan.");
            // Remove autoinstall
            ((SystemPlanSetter) getSystemPlan()).removeAutoinstall(name);
            result = ACTION_OK;
            return result;
        }
        finally {
            util.actionComplete(result);
        }
    }

    /**
     * Both names are resolved independently; the trimming of newName happens in the typed
     * overload, not here.
     */
    public ActionResult renameAutoinstall(String plan, String name, String newName)
        throws InsulationConversionException, ActionFailedException {
        // Check preconditions
        if (plan == null)
            throw new NullPointerException("plan");
        if (name == null)
            throw new NullPointerException("name");
        if (newName == null)
            throw new NullPointerException("newName");
        // Get the insulated objects
        String resolvedName = resolveString(name);
        String resolvedNewName = resolveString(newName);
        // Invoke the insulation object method
        return renameAutoinstall(getSystemPlan(), resolvedName, resolvedNewName);
    }

    /**
     * newName is trimmed before every comparison and before the setter call, but name is used
     * exactly as given.
     */
    public ActionResult renameAutoinstall(SystemPlan plan, String name, String newName) throws ActionFailedException {
        ActionResult result = ACTION_FAILED;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "renameAutoinstall", null, new Object[] { plan, name, newName }, new String[] {
                "plan", "name", "newName" }, new boolean[] { true, true, true }, new boolean[] { false, false, false });
            // Check that the plan is the current plan
            if (plan != getSystemPlan())
                throw new IllegalStateException("The plan is not the current plan.");
            // Validation
            String trimmedNewName = newName.trim();
            // This check comes before the duplicate test because the current name already exists
            // in the plan. For example, name "boot" with newName " boot " trims to "boot" and
            // returns noAction() instead of a duplicate-name failure.
            if (name.equals(trimmedNewName)) {
                // No-op
                result = util.noAction();
                return result;
            }
            // A taken name does not throw. failedOperationError builds the failure result from the
            // trimmed name and the plan, and that result is returned and also passed to
            // actionComplete.
            if (plan.doesAutoinstallExist(trimmedNewName)) {
                result = util.failedOperationError("PLAN_AUTOINSTALL_DUPLICATE_NAME", new String[] { trimmedNewName },
                    plan);
                return result;
            }
            // Set new name
            ((SystemPlanSetter) plan).renameAutoinstall(name, trimmedNewName);
            result = ACTION_OK;
            return result;
        }
        finally {
            util.actionComplete(result);
        }
    }

    /**
     * names and newNames each arrive as one string and become lists through resolveStrings; their
     * lengths are not compared here.
     */
    public ActionResult renameAutoinstalls(String plan, String names, String newNames)
        throws InsulationConversionException, ActionFailedException {
        // Check preconditions
        if (plan == null)
            throw new NullPointerException("plan");
        if (names == null)
            throw new NullPointerException("names");
        if (newNames == null)
            throw new NullPointerException("newNames");
        // Get the insulated objects
        List<String> resolvedNames = resolveStrings(names);
        List<String> resolvedNewNames = resolveStrings(newNames);
        // Invoke the insulation object method
        return renameAutoinstalls(getSystemPlan(), resolvedNames, resolvedNewNames);
    }

    /**
     * Checks every new name before renaming anything, so the first blank or repeated name returns
     * a failure and leaves the plan unchanged.
     */
    public ActionResult renameAutoinstalls(SystemPlan plan, List<String> names, List<String> newNames)
        throws ActionFailedException {
        ActionResult result = ACTION_FAILED;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "renameAutoinstalls", null, new Object[] { plan, names, newNames }, new String[] {
                "plan", "names", "newNames" }, new boolean[] { true, true, true },
                new boolean[] { false, false, false });
            // Check that the plan is the current plan
            if (plan != getSystemPlan())
                throw new IllegalStateException("The plan is not the current plan.");
            // Validation
            Set<String> newNamesSet = new HashSet<String>();
            List<String> trimmedNewNames = new ArrayList<String>();
            boolean nameChanged = false;
            // The lists are index-aligned: newNames.get(i) replaces names.get(i). names must
            // therefore have at least newNames.size() entries, or names.get(i) throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < newNames.size(); i++) {
                String trimmedNewName = newNames.get(i).trim();
                // A name that is empty after trimming, such as "  ", fails with
                // PLAN_AUTOINSTALL_MISSING_NAME.
                if (trimmedNewName.length() < 1) {
                    result = util.failedOperationError("PLAN_AUTOINSTALL_MISSING_NAME", null, plan);
                    return result;
                }
                // Duplicates are detected among the trimmed new names themselves, and
                // doesAutoinstallExist is not consulted here. A swap such as [a, b] to [b, a]
                // therefore passes.
                if (newNamesSet.contains(trimmedNewName)) {
                    result = util.failedOperationError("PLAN_AUTOINSTALL_DUPLICATE_NAME",
                        new String[] { trimmedNewName }, plan);
                    return result;
                }
                newNamesSet.add(trimmedNewName);
                trimmedNewNames.add(trimmedNewName);
                // nameChanged turns true once any trimmed new name differs from its old name. For
                // example, names [a, b] with newNames [" a ", "c"] give [a, c]; only c differs,
                // which is enough to proceed.
                nameChanged |= trimmedNewName.equals(names.get(i)) == false;
            }
            // When every trimmed name equals its old one, noAction() is returned. Otherwise the
            // setter receives trimmedNewNames, not newNames as passed.
            if (nameChanged == false) {
                // No-op
                result = util.noAction();
                return result;
            }
            // Set new names
            ((SystemPlanSetter) plan).renameAutoinstalls(names, trimmedNewNames);
            result = ACTION_OK;
            return result;
        }
        finally {
            util.actionComplete(result);
        }
    }

    // Creates and return a deep copy of the specified plan
    public ActionResult copy(SystemPlan plan) {
        // Delegates with copyValidationModels set to true, so the copy's LVT models are rebuilt
        // and validated.
        return copy(plan, true);
    }

    // Creates and return a deep copy of the specified plan
    public ActionResult copy(SystemPlan plan, boolean copyValidationModels) {
        SystemPlan planCopy = (SystemPlan) plan.copy();
        // With copyValidationModels false, the copy is returned without rebuilding its LVT models.
        if (copyValidationModels == true) {
            // LPARConfig.copyMode is a static flag shared by every LPARConfig user. It is set only
            // for the rebuild and cleared in finally, so an exception from the rebuild does not
            // leave it set.
            LPARConfig.copyMode = true;
            try {
                ((SystemPlanSetter) planCopy).rebuildLVTModelsWithoutTowerCachingAndValidate();
            }
            finally {
                LPARConfig.copyMode = false;
            }
        }
        // The copy is returned to the caller as the result's insulation object.
        ActionResult result = new ActionResult(null, null);
        result.setInsulationObject(planCopy);
        return result;
    }

    // Creates and return a deep copy of the specified plan
    public ActionResult copy(SystemPlan plan, String systemName) {
        // Only systems whose name equals systemName and that are P5System instances get
        // buildLVTModel(false). Several same-named matches are each rebuilt, and if none match the
        // copy comes back without any rebuild. A null systemName matches nothing, since
        // equals(null) is false.
        SystemPlan planCopy = (SystemPlan) plan.copy();
        List allSystems = planCopy.getSystems();
        for (int i = 0; i < allSystems.size(); i++) {
            com.ibm.spt.insulation.System system = (com.ibm.spt.insulation.System) allSystems.get(i);
            if (system.getName().equals(systemName) && system instanceof P5System) {
                // This is the same copyMode bracket as the two-argument copy, set and cleared once
                // per matching system.
                LPARConfig.copyMode = true;
                try {
                    ((P5SystemSetter) system).buildLVTModel(false);
                }
                finally {
                    LPARConfig.copyMode = false;
                }
            }
        }
        ActionResult result = new ActionResult(null, null);
        result.setInsulationObject(planCopy);
        return result;
    }

}

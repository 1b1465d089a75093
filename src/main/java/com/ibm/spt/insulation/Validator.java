package com.ibm.spt.insulation;

import java.util.List;
import java.util.Map;

/**
 * A check over an insulation object (for plan-level validators, the plan) that adds its findings
 * to a message list. The map is a context shared by the validators of one run.
 */
public interface Validator {

    void validate(InsulationObject object, List<ValidationMessage> messages, Map<?, ?> context);
}

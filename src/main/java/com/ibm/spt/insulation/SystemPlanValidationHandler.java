package com.ibm.spt.insulation;

import java.util.List;

/**
 * Validates the systems of a plan in three steps: startValidation, validate for each system, then
 * endValidation. Each step may give messages or null.
 */
public interface SystemPlanValidationHandler {

    List<ValidationMessage> startValidation();

    List<ValidationMessage> validate(System system);

    List<ValidationMessage> endValidation();
}

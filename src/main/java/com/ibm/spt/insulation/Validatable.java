package com.ibm.spt.insulation;

import java.util.List;
import java.util.Map;

/**
 * A check that a caller runs over each system through SystemPlan.validate(Validatable) or
 * P5System.validate(Validatable). The map is a context shared within one run.
 */
public interface Validatable {

    void validate(System system, List<ValidationMessage> messages, Map context);
}

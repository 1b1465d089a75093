package com.ibm.spt.insulation;

import java.util.List;

/**
 * The outcome of testing a change on a copy of a system: the messages the change would give.
 */
public class TestResult {

    private List<ValidationMessage> validationMessageList_;

    public List<ValidationMessage> getValidationMessageList() {
        return validationMessageList_;
    }

    public void setValidationMessageList(List<ValidationMessage> validationMessageList) {
        validationMessageList_ = validationMessageList;
    }
}

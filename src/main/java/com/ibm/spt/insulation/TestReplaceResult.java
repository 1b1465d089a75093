package com.ibm.spt.insulation;

/**
 * The outcome of testing the replacement of a part: the results of the removal and the addition.
 */
public class TestReplaceResult extends TestResult {

    private TestAddResult testAddResult_;
    private TestRemoveResult testRemoveResult_;

    public TestAddResult getTestAddResult() {
        return testAddResult_;
    }

    public void setTestAddResult(TestAddResult testAddResult) {
        testAddResult_ = testAddResult;
    }

    public TestRemoveResult getTestRemoveResult() {
        return testRemoveResult_;
    }

    public void setTestRemoveResult(TestRemoveResult testRemoveResult) {
        testRemoveResult_ = testRemoveResult;
    }
}

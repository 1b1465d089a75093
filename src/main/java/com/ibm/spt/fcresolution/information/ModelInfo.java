/*
 * One model-group and cabling-group pair, stored as values in ModelCodeName's lookup table.
 */
package com.ibm.spt.fcresolution.information;

class ModelInfo {
    int modelGroup = -1;
    int cablingGroup = -1;

    protected ModelInfo(int modelGroup, int cablingGroup) {
        this.modelGroup = modelGroup;
        this.cablingGroup = cablingGroup;
    }
}

/*
 * Write-and-check side of a plan's system, joining System with FeatureSetter. validate comes both
 * on its own and with the enclosing SystemPlan.
 */
package com.ibm.spt.insulation;

import java.util.List;

/**
 * The changes and checks every system of a plan takes.
 */
public interface SystemSetter extends System, FeatureSetter {

    List<ValidationMessage> validate();

    List<ValidationMessage> validate(SystemPlan plan);

    System copySystem();

    void setName(String name);

    void setLabel(String label);

    void setQuantity(Integer quantity);

    void setStatus(int status);

    void setMessageList(List<ValidationMessage> messages);

    void setMessageListInfo(List<ValidationMessage> messages);

    void reassignSystemID();

    void unshareAllExpansionUnits();
}

package com.ibm.spt.insulation.impl;

/**
 * A property that holds a list of values.
 */
public class ListProperty extends Property {

    ListProperty(String unique, Class<?> type, boolean readOnly, boolean clone) {
        super(unique, type, readOnly, clone);
    }

    public boolean isListProperty() {
        return true;
    }
}

/*
 * Property for one value: isListProperty gives false, and the constructor passes all four
 * arguments to Property.
 */
package com.ibm.spt.insulation.impl;

/**
 * A property that holds one value.
 */
public class SingleProperty extends Property {

    SingleProperty(String unique, Class<?> type, boolean readOnly, boolean clone) {
        super(unique, type, readOnly, clone);
    }

    public boolean isListProperty() {
        return false;
    }
}

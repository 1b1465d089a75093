package com.ibm.p2v.csdml.data;

/**
 * Base of the bean sets' SystemConfiguration classes, which a DataStore keeps.
 */
public class DefaultSystemConfiguration {

    public DefaultSystemConfiguration() {
    }
}

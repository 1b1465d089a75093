/*
 * Supplies one shared factory that builds partition validaters by reflection, loading the class
 * named by a ValidaterNames entry and calling its no-argument constructor.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

public class PartitionValidaterFactory 
extends AbstractValidaterFactory {
    
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final PartitionValidaterFactory instance = new PartitionValidaterFactory();
    
    public static PartitionValidaterFactory getInstance() {
        return instance;
    }

    private PartitionValidaterFactory() {
        super();
    }
    
    protected Validater createValidater(ValidaterNames theValidaterName)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Reflection exceptions propagate to the caller; a loaded class that is not a Validater
        // fails the cast.
        return (Validater) Class.forName(theValidaterName.getName()).newInstance();
    }
    
}

/*
 * Builds system validaters by loading the class named in a ValidaterNames entry and instantiating
 * it reflectively; callers share the one instance from getInstance, since the private constructor
 * blocks others.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

public class SystemValidaterFactory 
        extends com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory {
    
    static final private SystemValidaterFactory INSTANCE
                = new SystemValidaterFactory();
    
    public static SystemValidaterFactory getInstance() {
        return INSTANCE;
    }
     
    private SystemValidaterFactory() {
    }
    
    protected com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater createValidater(
            com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames names)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The named class needs a no-argument constructor visible from this package and must
        // extend Validater, or a reflective exception or ClassCastException reaches the caller.
        return (com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater)
                        Class.forName(names.getName()).newInstance();
    }
    
}

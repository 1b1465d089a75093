/*
 * Single eagerly built factory, reached through getInstance, that creates remove-time validators
 * by reflection from the class name each ValidaterNames value carries.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.AbstractValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

public class RemoveValidaterFactory extends AbstractValidaterFactory {
    private final static RemoveValidaterFactory INSTANCE = new RemoveValidaterFactory();

    public static RemoveValidaterFactory getInstance() {
        return INSTANCE;
    }

    private RemoveValidaterFactory() {

    }

    protected Validater createValidater(ValidaterNames validaterName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {

        // Reflective construction works with the validators' package-private no-argument
        // constructors because this factory shares their package.
        return (Validater) Class.forName(validaterName.getName()).newInstance();
    }
}

package com.ibm.as400.itsc.lparvalidater.csdml;

/**
 * Property
 * A name and value pair, as stored in an Element of a ForwardReverseMap.
 */
public class Property {

    /** the name */
    private String _name = null;

    /** the value */
    private String _value = null;

    /**
     * Constructor
     * @param name
     * @param value
     */
    public Property(String name, String value) {
        this._name = name;
        this._value = value;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        this._value = value;
    }
}

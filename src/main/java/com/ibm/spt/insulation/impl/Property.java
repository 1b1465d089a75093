/*
 * Describes one property of an insulation object: its unique name, its value type, whether that
 * type is itself an insulation object, and its read-only and clone flags. Subclasses state whether
 * the property holds a list.
 */
package com.ibm.spt.insulation.impl;

/**
 * A representation of a property for a specific insulation.object
 */
public abstract class Property {

    private String name_;
    private Class<?> type_;
    private boolean isInsulation_;
    private boolean alwaysReadOnly_;
    private boolean clone_;

    public static final boolean READ_ONLY = true;
    public static final boolean NOT_READ_ONLY = false;
    
    public static final boolean CLONE = true;
    public static final boolean DO_NOT_CLONE = false;
    
    /**
     * Package-private, so only this package can define properties. The insulation flag comes from
     * the type: PlatformImpl gives true, String gives false.
     */
    Property(String unique, Class<?> type, boolean readOnly, boolean clone) {
        name_ = unique;
        type_ = type;
        isInsulation_ = AbstractInsulationObject.class.isAssignableFrom(type);
        alwaysReadOnly_ = readOnly;
        clone_ = clone;
    }
    
    /**
     * Compares name, type and read-only flag but ignores the clone flag. A non-Property argument
     * causes a ClassCastException, which the catch turns into false.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        try {
            Property prop = (Property)obj;
            return prop.name_.equals(name_) && 
                   prop.type_.equals(type_) &&
                   prop.alwaysReadOnly_ == alwaysReadOnly_;
        } catch (Throwable t) {
            return false;
        }
    }
    
    public final boolean isTypeInsulationObject() {
        return isInsulation_;
    }
    
    public abstract boolean isListProperty();
    
    /**
     * Hashing the name alone agrees with equals, since equal properties share a name.
     */
    public int hashCode() {
        return name_.hashCode();
    }
    
    String getName() {
        return name_;
    }
    
    Class<?> getType() {
        return type_;
    }
    
    public boolean isAlwaysReadOnly() {
        return alwaysReadOnly_;
    }
    
    public boolean canClone() {
        return clone_;
    }
    
    public String toString() {
        return name_;
    }
}

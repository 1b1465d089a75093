package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.List;

/**
 * Represents the principal system unit of a system. In addition to the
 * properties of a <code>Unit</code>, it holds the number of processors.
 */
public class SystemUnit extends Unit {
    /**
     * The number of processors in the system.
     */
    protected static final SingleProperty NUM_PROCS = generateProperty(
            SystemUnit.class, "NUM_PROCS", Integer.class, true);

    /**
     * The <code>Property</code> array for a
     * <code>SystemUnit</code>: the properties of a <code>Unit</code>
     * plus the number of processors.
     */
    private static final Property[] PROPS_ = new Property[] {Unit.UNIT_GROUP, 
            Unit.TYPE, Unit.MODEL, Unit.FEATURE, Unit.DESCRIPTION, 
            Unit.LABEL, Unit.BACKPLANES, SystemUnit.NUM_PROCS};

    
    /**
     * Instantiates a new <code>SystemUnit</code> with given
     * properties.
     * 
     * @param unitGroup The <code>UnitGroup</code> containing
     *                  the system unit.
     * @param type The type.
     * @param model The model.
     * @param feature The feature code.
     * @param description The feature code description.
     * @param backplanes The <code>List</code> of 
     *                   <code>Backplane</code>s in the unit.
     */
    SystemUnit(final UnitGroup unitGroup, final String type, 
            final String model, final String feature, 
            final String description, final List<Backplane> backplanes) {
        // NUM_PROCS is not set by this constructor, so it keeps the superclass default until set
        // elsewhere.
        super(unitGroup, type, model, feature, description, backplanes, 
                SystemUnit.PROPS_);
        return;
    }

    /**
     * Instantiates a new <code>SystemUnit</code> with
     * default properties.
     */
    private SystemUnit() {
        // Used only by newInstance. No properties are set here.
        super(SystemUnit.PROPS_);
        return;
    }
    
    /**
     * Returns a new, empty <code>InsulationObject</code> of the same
     * type. All of the properties of the new
     * <code>InsulationObject</code> will be default.
     * 
     * @return The new <code>InsulationObject</code>.
     */
    @Override
    protected SystemUnit newInstance() {
        return new SystemUnit();
    }
    
    /** Returns a <code>String</code> representation of this
     * <code>SystemUnit</code>, containing the following strings:
     * <ul>
     *   <li>type</li>
     *   <li>model</li>
     *   <li>feature code</li>
     *   <li>description</li>
     *   <li>label</li>
     * </ul>
     * These are enclosed in square brackets with slashes separating them;
     * the description and the label are each in parentheses.
     * 
     * @return A <code>String</code> representation of this object.
     */
    @Override 
    public String toString() {

        // For example "SystemUnit[t/m/f (d)/(l)]". Unset values appear as "null".
        return "SystemUnit[" + this.getType() + "/"
               + this.getModel() + "/"
               + this.getFeature() + " ("
               + this.getDescription() + ")/("
               + this.getLabel() + ")]";
    }
    
}

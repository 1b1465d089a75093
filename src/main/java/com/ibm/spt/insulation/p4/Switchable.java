package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.List;
import java.util.Map;

/**
 * Manages switchable settings.
 */
public final class Switchable extends AbstractInsulationObject {
    protected static final SingleProperty NAME = 
        generateProperty(Switchable.class, "NAME", String.class, true);
    
    /**
     * The <code>Property</code>s of a <code>Switchable</code>.
     */
    private static final Property[] PROPS_ = new Property[] {Switchable.NAME};
    
    /**
     * These four are the only instances, because the constructor is private. Code elsewhere
     * compares them by identity, as in checkMatch and getLVTSwitchableInteger.
     */
    public static final Switchable OS400 = new Switchable("Switchable-LPAR");
    public static final Switchable IASP = new Switchable("Switchable-IASP-IOP");
    public static final Switchable IASP_TOWER = new Switchable("Switchable-IASP-Tower");
    public static final Switchable AIX = new Switchable("Switchable-AIX");
    
    /**
     * Constructs an instance of the <code>Switchable</code> with given label. 
     * 
     * @param name Label.
     */
    private Switchable(final String name) {
        super(Switchable.PROPS_);
        super.setInternal(Switchable.NAME, name);
    }
    
    /**
     * There isn't a direct link to a parent system for a switchable setting.
     * 
     * @return null
     */
    @Override
    public P4System getParentSystem() {
        // Always null, so callers must not rely on a parent system here.
        return null;
    }
    
    /**
     * Returns a <code>String</code> to be used as the internal
     * <code>String</code> key for this <code>InsulationObject</code>.
     * 
     * @param type The ID of the match algorithm being used.
     * @param excludedProperties the <code>Property</code>s on this object which
     *                   are left out of the key (may be null).
     * @return The unique <code>String</code> to be used in
     *         <code>Map</code>s.
     */
    @Override
    public String getStringID(final int type, 
            final List<? extends Property> excludedProperties) {
        // The key is the name whatever the type.
        return this.getName();
    }
    
    /**
     * This <code>Switchable</code> is immutable so it just returns
     * this instance.
     * 
     * @param copies The <code>Map</code> of copies created so far in
     *               the copy operation. It should already contain any
     *               parent objects / siblings needed to hook up
     *               complete copy structures.
     * @param values The <code>Map</code> of values which are to be
     *               used as substitutions while copying. It may be
     *               null if there are no special values. It may also
     *               be empty.
     * @param properties the <code>Property</code>s on this object to
     *                   be propagated to the copy (including this
     *                   one, if appropriate).
     * @return The copy of this <code>InsulationObject</code>, or
     *         whichever <code>InsulationObject</code> is desired to
     *         be used instead.
     */
    @Override
    protected AbstractInsulationObject copy(
            final Map<InsulationObject, InsulationObject> copies, 
            final Map<AbstractInsulationObject, Map<Property, Object>> 
                values, final List<? extends Property> properties) {
        // Copies keep pointing at the shared constant, so identity comparisons still hold after a
        // copy.
        return this;
    }

    /**
     * Two <code>Switchable</code>s match if they refer to the same 
     * static instance.
     * 
     * @param byObject Object to be matched.
     * @param properties the <code>Property</code>s on this object which
     *                   are to be included regardless.
     * @param otherProperties the <code>Property</code>s on the other object 
     *                        which are to be included regardless.
     * @param matches The matches to this point in the search.
     */
    @Override
    protected boolean checkMatch(final AbstractInsulationObject byObject, 
            final List<? extends Property> properties, 
            final List<? extends Property> otherProperties, 
            final Map<AbstractInsulationObject, Map<AbstractInsulationObject, 
                AbstractInsulationObject>> matches) {
        // Since the different values for the switchable are all created as 
        // static instances of this object they will inherently match because
        // they are the same pointer. 
        if (this == byObject) {
            // Matching is by identity only; the property lists and matches are ignored.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new, empty <code>InsulationObject</code> of the same
     * type. All of the properties of the new
     * <code>InsulationObject</code> will be default.
     * <p>
     * NOTE: As this is immutable, it just returns this instance.
     * 
     * @return The new <code>InsulationObject</code>.
     */
    @Override
    protected Switchable newInstance() {
        // Returns the same instance, so no blank Switchable can be created.
        return this;
    }

    /**
     * Returns a <code>String</code> representation of the 
     * <code>Switchable</code>.
     * 
     * @return <code>String</code> representation of the 
     *         <code>Switchable</code>.
     */
    @Override
    public String toString() {
        return this.getName();
    }
    
    /**
     * Returns the name associated with the <code>Switchable</code>.
     * 
     * @return The name associated with the <code>Switchable</code>.
     */
    public String getName() {
        return super.getValueAsString(Switchable.NAME);
    }
    
    /**
     * Returns whether this corresponds to the AIX switchable setting.
     * 
     * @return true if it is AIX; false otherwise.
     */
    public boolean isAix() {
        // These checks compare by name, unlike checkMatch, which compares by identity.
        return this.getName().equals(AIX.getName());
    }
    
    /**
     * Returns whether this corresponds to the IASP IOP switchable setting.
     * 
     * @return true if it is the IASP IOP; false otherwise.
     */
    public boolean isIaspIop() {
        return this.getName().equals(IASP.getName());
    }
    
    /**
     * Returns whether this corresponds to the IASP tower switchable setting.
     * 
     * @return true if it is the IASP tower; false otherwise.
     */
    public boolean isIaspTower() {
        return this.getName().equals(IASP_TOWER.getName());
    }
    
    /**
     * Returns whether this corresponds to the OS/400 switchable setting.
     * 
     * @return true if it is OS/400; false otherwise.
     */
    public boolean isOs400() {
        return this.getName().equals(OS400.getName());
    }
    
    /**
     * Returns the integer required by the LVT configuration for a given
     * switchable.
     * @param switchable The switchable to get the integer for
     * @return the value for that switchable
     */
    protected static int getLVTSwitchableInteger(Switchable switchable) {
        // OS400 gives -1, IASP and IASP_TOWER both give -2, and AIX gives -3. Any other value,
        // including null, gives -1234. reassignPartition passes the result to changePartition in
        // place of a partition number.
        if (switchable == Switchable.OS400) {
            return -1;
        } else if ((switchable == Switchable.IASP) || 
                   (switchable == Switchable.IASP_TOWER)) {
            return -2;
        } else if (switchable == Switchable.AIX) {
            return -3;
        }
        return -1234;
    }
   
}

package com.ibm.p2v.csdml.data;

import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of every object of a plan. An object has a category (an ElementTypes index), an optional
 * type path such as "Device:Unit:SystemUnit", named properties holding ordered values, children
 * (the ownership tree) and references to other objects. Each reference is kept twice: forward on
 * the referring object, reverse on the target; removing either end removes both.
 * <p>
 * Look-ups by (category, type) match objects of that category whose type is the given type or
 * one of its sub-types ("Device:Card:PCICard" matches "Device:Card:PCICard:FibreChannel"); a null
 * type matches every type. They keep insertion order and return null when nothing matches. The
 * lists returned are copies, so callers may remove while they iterate.
 */
public abstract class SystemObject {

    private final int category;
    private final String id;
    private String type;
    private SystemObject parent;
    DataStore dataStore;
    private final Map<String, List<Object>> properties = new LinkedHashMap<String, List<Object>>();
    private final List<SystemObject> children = new ArrayList<SystemObject>();
    private final List<Reference> refs = new ArrayList<Reference>();
    private final List<Reference> reverseRefs = new ArrayList<Reference>();

    protected SystemObject(int category, String id) throws ValidationException {
        if (id == null)
            throw new ValidationException("An object of category " + category + " has no id.");
        this.category = category;
        this.id = id;
    }

    protected SystemObject(int category, IdGen idGen) throws ValidationException {
        this(category, idGen.getNextId());
    }

    public String getID() {
        return id;
    }

    /** The store the object was added to. */
    public DataStore getDataStore() {
        return dataStore;
    }

    public int getCategory() {
        return category;
    }

    /** The type path below the category, or null for an object without a type. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** True when this object is of the category and of the type or one of its sub-types. */
    static boolean matches(SystemObject so, int category, String type) {
        if (so.category != category)
            return false;
        if (type == null || type.equals(so.type))
            return true;
        return so.type != null && so.type.startsWith(type + ":");
    }

    // ---- properties

    /** The values of a property in the order they were added, or null when it has none. */
    public List getPropertyValues(String name) {
        List<Object> values = properties.get(name);
        return values == null ? null : new ArrayList<Object>(values);
    }

    public boolean containsProperty(String name) {
        return properties.containsKey(name);
    }

    public void removeProperty(String name) {
        properties.remove(name);
    }

    /** Appends a value to a property; a null value adds nothing, so set(null) clears it. */
    public void addPropertyValue(String name, Object value) {
        if (value == null)
            return;
        List<Object> values = properties.get(name);
        if (values == null) {
            values = new ArrayList<Object>();
            properties.put(name, values);
        }
        values.add(value);
    }

    /** The names of the properties, in the order they were first added. */
    public Iterator getProperties() {
        return new ArrayList<String>(properties.keySet()).iterator();
    }

    // ---- children

    public SystemObject getParent() {
        return parent;
    }

    public void addChild(SystemObject child) {
        if (child.parent != null)
            child.parent.children.remove(child);
        child.parent = this;
        children.add(child);
    }

    public void removeChild(SystemObject child) {
        if (children.remove(child))
            child.parent = null;
    }

    public List getChildren() {
        return new ArrayList<SystemObject>(children);
    }

    public List getChildren(int category, String type) {
        List<SystemObject> result = new ArrayList<SystemObject>();
        for (SystemObject child : children)
            if (matches(child, category, type))
                result.add(child);
        return result.isEmpty() ? null : result;
    }

    public void removeAllChildren(int category, String type) {
        List found = getChildren(category, type);
        for (int i = 0; found != null && i < found.size(); i++)
            removeChild((SystemObject) found.get(i));
    }

    // ---- references

    /** Adds a reference from this object to target, and the paired reverse one on target; a null target adds nothing. */
    public void addRef(SystemObject target, String refType) {
        if (target == null)
            return;
        Reference forward = new Reference(target, refType);
        Reference reverse = new Reference(this, refType);
        forward.pair = reverse;
        reverse.pair = forward;
        refs.add(forward);
        target.reverseRefs.add(reverse);
    }

    public List getRefs() {
        return new ArrayList<Reference>(refs);
    }

    /** The forward references whose target is of the category and type. */
    public List getRefs(int category, String type) {
        return select(refs, category, type);
    }

    public List getReverseRefs() {
        return new ArrayList<Reference>(reverseRefs);
    }

    /** The reverse references whose referring object is of the category and type. */
    public List getReverseRefs(int category, String type) {
        return select(reverseRefs, category, type);
    }

    private static List select(List<Reference> from, int category, String type) {
        List<Reference> result = new ArrayList<Reference>();
        for (Reference ref : from)
            if (matches(ref.get_systemObject(), category, type))
                result.add(ref);
        return result.isEmpty() ? null : result;
    }

    /** Removes a forward or reverse reference of this object together with its pair. */
    public void removeRef(Reference ref) {
        if (refs.remove(ref))
            ref.get_systemObject().reverseRefs.remove(ref.pair);
        else if (reverseRefs.remove(ref))
            ref.get_systemObject().refs.remove(ref.pair);
    }

    public void removeAllReferences(int category, String type) {
        removeAllReferencesByType(category, type, null);
    }

    /** Removes the forward references to targets of the category and type with that refType (any when null). */
    public void removeAllReferencesByType(int category, String type, String refType) {
        List found = getRefs(category, type);
        for (int i = 0; found != null && i < found.size(); i++) {
            Reference ref = (Reference) found.get(i);
            if (refType == null || refType.equals(ref.get_refType()))
                removeRef(ref);
        }
    }

    // ---- validation

    /**
     * Adds a message to errors for each rule of the structure validation this object breaks.
     * Subclasses check their own rules, mark the keys they checked in alreadyValidated so their
     * superclasses skip them, and chain to super.
     */
    public void validate(Set alreadyValidated, ValidationException errors) {
    }

    /** Whether setters reject values outside their enum lists. */
    public boolean validateInSetters() {
        return true;
    }
}

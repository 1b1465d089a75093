/*
 * Parses the XML into a DOM first and then walks it in two passes. The first pass builds every
 * object in document order, sets its parent and properties, and records each Reference element as
 * an id triple without resolving it. The second pass looks up both ends in the new store and links
 * them, so a reference may point at an object that appears later in the file. Bean constructors
 * are found by reflection and cached per Driver, and a cached null means no class fits. The result
 * is published to getDataStore only when the whole parse succeeds.
 */
package com.ibm.p2v.csdml.parser;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.GenericSystemObject;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ObjectReferenceNotFound;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.util.HexString;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads CSDML text (the layout reader.XMLFormatter writes) into a new DataStore of beans.
 * <p>
 * An object of category C and type "A:B:X" becomes an instance of beanPackage.c.X (the category
 * name with a lower-case first letter is the package). If that class is missing or abstract the
 * type path is climbed (B, then A, then the class named like the category); the bean is built with
 * its (DataStore, type, id) constructor so it keeps the full type. When no class fits, the object
 * becomes a GenericSystemObject. References are resolved once every object exists.
 */
public class Driver {

    /**
     * Null until a parse succeeds; a failed parse leaves the previous store in place.
     */
    private DataStore dataStore;
    /**
     * Keyed by package, category and type; containsKey tells a cached null (no bean class, so
     * generic) from a type not yet looked up.
     */
    private final Map<String, Constructor<?>> constructors = new HashMap<String, Constructor<?>>();

    public Driver() {
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public void parseCSDMLFile(InputStream in, String beanPackage)
            throws IOException, SAXException, ParserConfigurationException, ObjectReferenceNotFound {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        // Any document with a DOCTYPE declaration is rejected with a SAXException, so no DTD or
        // external entity is read.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        if (!root.getTagName().equals("CSDML"))
            throw new SAXException("Not a CSDML document: the root element is " + root.getTagName());
        DataStore ds = new DataStore();
        List<String[]> refs = new ArrayList<String[]>();
        // Top-level children are the description, the audit logs, or root objects, which get no
        // parent.
        for (Element e : elements(root)) {
            if (e.getTagName().equals("Description"))
                ds.setCSDMLDescription(e.getTextContent());
            else if (e.getTagName().equals("AuditLog"))
                ds.addAuditLog(auditLog(e));
            else
                readObject(ds, e, null, beanPackage, refs);
        }
        // Runs after every object exists, so a reference to an object later in the file resolves;
        // each ref holds {source id, refType, target id}.
        for (String[] ref : refs) {
            SystemObject target = ds.getSystemObject(ref[2]);
            // One unknown target aborts the whole parse before dataStore is set.
            if (target == null)
                throw new ObjectReferenceNotFound("Object " + ref[0] + " refers to the missing object " + ref[2]);
            ds.getSystemObject(ref[0]).addRef(target, ref[1]);
        }
        dataStore = ds;
    }

    /**
     * Uses the String setters; an absent attribute leaves its field null.
     */
    private static AuditLog auditLog(Element e) {
        AuditLog log = new AuditLog();
        log.setApplicationName(attr(e, "applicationName"));
        log.setApplicationVersion(attr(e, "applicationVersion"));
        log.setApplicationLevel(attr(e, "applicationLevel"));
        log.setApplicationDescription(attr(e, "applicationDescription"));
        log.setApplicationDate(attr(e, "applicationDate"));
        log.setStructureValidationName(attr(e, "structureValidationName"));
        log.setStructureValidationURL(attr(e, "structureValidationURL"));
        log.setStructureValidationVersion(attr(e, "structureValidationVersion"));
        log.setStructureValidationSourceVersion(attr(e, "structureValidationSourceVersion"));
        return log;
    }

    /** Builds the object of element e and its children; its references are noted as {id, refType, refId}. */
    private void readObject(DataStore ds, Element e, SystemObject parent, String beanPackage, List<String[]> refs)
            throws SAXException {
        // The tag name must be one of the ElementTypes category names, such as "Hardware".
        int category = ElementTypes.getInstance().getIndexOf(e.getTagName());
        String id = attr(e, "id");
        if (category < 0 || id == null)
            throw new SAXException("Unknown element <" + e.getTagName() + "> or object without id");
        // Built before its children are read, so nested objects can be attached to it as their
        // parent.
        SystemObject so = create(ds, beanPackage, category, attr(e, "type"), id);
        if (parent != null)
            parent.addChild(so);
        for (Element c : elements(e)) {
            if (c.getTagName().equals("Property")) {
                try {
                    // An empty Property element gives "" as text, which the typed parsers below
                    // reject, while an untyped property keeps it.
                    so.addPropertyValue(attr(c, "name"), value(attr(c, "type"), c.getTextContent()));
                } catch (ValidationException | NumberFormatException ex) {
                    // A bad number such as "abc" under type Integer, or an unknown type, stops the
                    // parse and names the property and object.
                    throw new SAXException("Bad value of property " + attr(c, "name") + " of object " + id, ex);
                }
            } else if (c.getTagName().equals("Reference")) {
                // Only recorded here; linking waits for the second pass.
                refs.add(new String[] { id, attr(c, "refType"), attr(c, "refId") });
            } else {
                // Any element that is neither Property nor Reference is a nested child object,
                // read recursively.
                readObject(ds, c, so, beanPackage, refs);
            }
        }
    }

    private static Object value(String type, String text) throws ValidationException {
        // No type attribute keeps the value as a String.
        if (type == null)
            return text;
        switch (type) {
        case "Integer": return Integer.valueOf(text);
        case "Long": return Long.valueOf(text);
        case "Float": return Float.valueOf(text);
        case "Double": return Double.valueOf(text);
        // Never fails: only "true", in any letter case, gives true.
        case "Boolean": return Boolean.valueOf(text);
        case "HexString": return new HexString(text);
        default: throw new ValidationException("Unknown value type " + type);
        }
    }

    private SystemObject create(DataStore ds, String beanPackage, int category, String type, String id)
            throws SAXException {
        String categoryName = ElementTypes.getInstance().getName(category);
        // For example "beans|Hardware|Device:Card" is the key; a null type appears as "null" in
        // it.
        String key = beanPackage + "|" + categoryName + "|" + type;
        try {
            if (!constructors.containsKey(key))
                constructors.put(key, findConstructor(beanPackage, categoryName, type));
            Constructor<?> ctor = constructors.get(key);
            // No concrete bean fits, so the object keeps its category, type and id as a generic
            // object.
            if (ctor == null)
                return new GenericSystemObject(ds, category, type, id);
            return (SystemObject) ctor.newInstance(ds, type, id);
        } catch (InvocationTargetException ex) {
            // The constructor's own exception becomes the cause when it is an Exception; an Error
            // cause keeps the wrapper instead.
            throw new SAXException("Cannot build object " + id + ": " + ex.getCause(), ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex);
        } catch (ValidationException | ReflectiveOperationException ex) {
            throw new SAXException("Cannot build object " + id + ": " + ex, ex);
        }
    }

    /** The (DataStore, String type, String id) constructor of the closest concrete bean, or null. */
    private static Constructor<?> findConstructor(String beanPackage, String categoryName, String type) {
        // The category name with a lower-case first letter is the sub-package, so "VirtualEntity"
        // under "beans" gives "beans.virtualEntity.".
        String pkg = beanPackage + "." + Character.toLowerCase(categoryName.charAt(0)) + categoryName.substring(1) + ".";
        // A null type yields no segments, so only the category-named class is tried.
        String[] segments = type == null ? new String[0] : type.split(":");
        // Climbs from the last segment to the category: for Hardware "Device:Card:PCICard" it
        // tries PCICard, Card, Device, then Hardware.
        for (int i = segments.length; i >= 0; i--) {
            String name = i > 0 ? segments[i - 1] : categoryName;
            try {
                Class<?> c = Class.forName(pkg + name);
                // A class that is not a SystemObject, is abstract, or lacks the three-argument
                // constructor is passed over and the climb goes on.
                if (SystemObject.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                    Constructor<?> ctor = c.getDeclaredConstructor(DataStore.class, String.class, String.class);
                    // Lets the cached constructor be invoked even when it is not public.
                    ctor.setAccessible(true);
                    return ctor;
                }
            } catch (ClassNotFoundException | NoSuchMethodException ex) {
                // climb to the parent type
            }
        }
        // Also cached by create, so later objects of this type skip the class look-ups.
        return null;
    }

    private static String attr(Element e, String name) {
        // getAttribute returns "" for an absent attribute, so hasAttribute is what makes absence
        // give null.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static List<Element> elements(Element parent) {
        List<Element> result = new ArrayList<Element>();
        // Keeps only element nodes in document order, skipping text, whitespace and comments
        // between them.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                result.add((Element) n);
        return result;
    }
}

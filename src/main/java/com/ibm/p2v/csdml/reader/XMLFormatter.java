/*
 * Turns a DataStore into CSDML XML text in one pass. format resets the shared fields out, indent
 * and dataStore, and the helpers all read them, so format must run first and each call replaces
 * the state of the one before. It writes the description, then each audit log as an empty element,
 * then the top-level objects of each category. writeObject recurses through children, and inStore
 * filters both children and reference targets against the store.
 */
package com.ibm.p2v.csdml.reader;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a DataStore as CSDML text, the layout that parser.Driver reads:
 * <pre>
 * &lt;CSDML&gt;
 *   &lt;Description&gt;..&lt;/Description&gt;
 *   &lt;AuditLog applicationName=".." applicationDate="ms" structureValidationName=".." .../&gt;
 *   &lt;Hardware id="5" type="Device:Unit:SystemUnit"&gt;           (element = category)
 *     &lt;Property name="name"&gt;U1&lt;/Property&gt;                  (one element per value)
 *     &lt;Property name="size" type="Integer"&gt;4&lt;/Property&gt;
 *     &lt;Reference refType="Electrical" refId="9"/&gt;
 *     &lt;Hardware id="6" type="Backplane"&gt;..&lt;/Hardware&gt;      (children nest)
 *   &lt;/Hardware&gt;
 * &lt;/CSDML&gt;
 * </pre>
 * Objects without a parent in the store stand at the top level. Only objects and reference
 * targets that are in the store are written.
 */
public class XMLFormatter {

    /** Value classes written with a type attribute; any other value is written as its text. */
    static final List<String> VALUE_TYPES = Arrays.asList("Integer", "Long", "Float", "Double", "Boolean", "HexString");

    private StringBuilder out;
    private boolean indent;
    private DataStore dataStore;

    public XMLFormatter() {
    }

    /** The whole store as XML text; indent nests the lines by depth. */
    String format(DataStore dataStore, boolean indent) {
        this.out = new StringBuilder();
        this.indent = indent;
        this.dataStore = dataStore;
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CSDML>\n");
        if (dataStore.getCSDMLDescription() != null)
            line(1, "<Description>" + escape(dataStore.getCSDMLDescription(), false) + "</Description>");
        // A null array is treated as no audit logs, the same as an empty one.
        AuditLog[] logs = dataStore.getAuditLogArray();
        for (int i = 0; logs != null && i < logs.length; i++) {
            AuditLog log = logs[i];
            line(1, "<AuditLog" + attr("applicationName", log.getApplicationName())
                    + attr("applicationVersion", log.getApplicationVersion())
                    + attr("applicationLevel", log.getApplicationLevel())
                    + attr("applicationDescription", log.getApplicationDescription())
                    + attr("applicationDate", log.getApplicationDate())
                    + attr("structureValidationName", log.getStructureValidationName())
                    + attr("structureValidationURL", log.getStructureValidationURL())
                    + attr("structureValidationVersion", log.getStructureValidationVersion())
                    + attr("structureValidationSourceVersion", log.getStructureValidationSourceVersion()) + "/>");
        }
        ElementTypes types = ElementTypes.getInstance();
        // Categories are numbered from 0, and the loop stops at the first number that getName does
        // not name.
        for (int category = 0; types.getName(category) != null; category++) {
            List objects = dataStore.getSystemObjects(category, null);
            for (int i = 0; i < objects.size(); i++) {
                SystemObject so = (SystemObject) objects.get(i);
                // An object whose parent is in the store is left for that parent's writeObject to
                // nest. Writing it here as well would put it in the output twice.
                if (so.getParent() == null || !inStore(so.getParent()))
                    writeObject(so, 1);
            }
        }
        out.append("</CSDML>\n");
        return out.toString();
    }

    private void writeObject(SystemObject so, int depth) {
        // The element name is the category name, and type becomes an attribute, so the parser can
        // rebuild both from the element.
        String tag = ElementTypes.getInstance().getName(so.getCategory());
        line(depth, "<" + tag + attr("id", so.getID()) + attr("type", so.getType()) + ">");
        for (Iterator names = so.getProperties(); names.hasNext();) {
            String name = (String) names.next();
            List values = so.getPropertyValues(name);
            // A null value list writes nothing. Each value of a multi-valued property gets its own
            // Property element in list order.
            for (int i = 0; values != null && i < values.size(); i++) {
                Object value = values.get(i);
                // For example, an Integer 4 gives type="Integer". A String gives "String", which
                // is not in VALUE_TYPES, so attr receives null and no type attribute is written.
                String type = value.getClass().getSimpleName();
                line(depth + 1, "<Property" + attr("name", name) + attr("type", VALUE_TYPES.contains(type) ? type : null)
                        + ">" + escape(value.toString(), false) + "</Property>");
            }
        }
        List refs = so.getRefs();
        for (int i = 0; i < refs.size(); i++) {
            Reference ref = (Reference) refs.get(i);
            // A reference whose target is not the store's object for its id is dropped, so the
            // output never points at an id it does not contain.
            if (inStore(ref.get_systemObject()))
                line(depth + 1, "<Reference" + attr("refType", ref.get_refType()) + attr("refId", ref.get_refId()) + "/>");
        }
        List children = so.getChildren();
        for (int i = 0; i < children.size(); i++) {
            SystemObject child = (SystemObject) children.get(i);
            if (inStore(child))
                writeObject(child, depth + 1);
        }
        line(depth, "</" + tag + ">");
    }

    private boolean inStore(SystemObject so) {
        // This compares identity, not ids. A different object that shares an id with a stored one
        // counts as outside the store.
        return dataStore.getSystemObject(so.getID()) == so;
    }

    private void line(int depth, String text) {
        // With indent off, no spaces are added, but every element still ends with a newline.
        for (int i = 0; indent && i < depth; i++)
            out.append("  ");
        out.append(text).append('\n');
    }

    private static String attr(String name, String value) {
        // A null value drops the attribute entirely. For example, attr("id", "5") gives ` id="5"`
        // with a leading space, so calls can be concatenated.
        return value == null ? "" : " " + name + "=\"" + escape(value, true) + "\"";
    }

    /** Escapes markup, and the characters a parser would normalize away. */
    static String escape(String text, boolean inAttribute) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // A carriage return is always escaped, because XML parsers rewrite literal CR and CRLF
            // to LF.
            case '\r': sb.append("&#13;"); break;
            // Attribute-value normalization turns literal newlines and tabs into spaces, so they
            // are escaped only inside attributes. In element text they survive as written.
            case '\n': sb.append(inAttribute ? "&#10;" : "\n"); break;
            case '\t': sb.append(inAttribute ? "&#9;" : "\t"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

package com.ibm.p2v.csdml.data;

/**
 * The fixed list of CSDML categories. Each bean reads its category index once, when its class
 * loads, so the indexes never change.
 */
public class ElementTypes {

    private static final String[] NAMES = { "System", "Hardware", "Software", "VirtualEntity",
            "LogicalEntity", "Part", "Product", "Annotation" };

    private static final ElementTypes INSTANCE = new ElementTypes();

    private ElementTypes() {
    }

    public static ElementTypes getInstance() {
        return INSTANCE;
    }

    /** The index of a category name, or -1 when the name is not a category. */
    public int getIndexOf(String name) {
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equals(name))
                return i;
        return -1;
    }

    /** The category name of an index, or null past the last category. */
    public String getName(int index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : null;
    }
}

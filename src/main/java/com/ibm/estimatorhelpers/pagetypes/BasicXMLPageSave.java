package com.ibm.estimatorhelpers.pagetypes;

import com.ibm.estimatorhelpers.stringservices.Formatters;

public class BasicXMLPageSave extends BasicXMLPage implements XMLPageSaveLike {

    /**
     * For Serializable
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns the short copyright notice.
     *
     * @return copyright notice
     */
    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    /**
     * Constructor, uses the internal formatters
     *
     * @param size initial size
     */
    public BasicXMLPageSave(int size) {
        // The save page uses the "INTERNAL" formatters rather than the US default set by the other
        // constructors.
        super(size, new Formatters("INTERNAL"));
        this.setContentType("text/unknown");
    }

    /**
     * Append some XML from another XML source
     *
     * @param stuff content to append
     */
    public void append(final XMLPageSaveLike stuff) {
        // Appends a snapshot of the other page's text. Passing this page itself doubles its
        // current content.
        this.append(stuff.toString());
    }
}

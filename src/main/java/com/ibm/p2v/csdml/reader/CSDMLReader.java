package com.ibm.p2v.csdml.reader;

import com.ibm.p2v.csdml.data.DataStore;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reads a DataStore as CSDML text (see XMLFormatter for the layout), so that what is read parses
 * back with parser.Driver to the same objects, properties, children, references and audit logs.
 * The text is the store as it is when the reader is made.
 */
public class CSDMLReader extends Reader {

    private final StringReader text;

    /**
     * @param formatter writes the text
     * @param dataStore the plan to write
     * @param indent    true to indent nested elements
     */
    public CSDMLReader(XMLFormatter formatter, DataStore dataStore, boolean indent) {
        text = new StringReader(formatter.format(dataStore, indent));
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        return text.read(cbuf, off, len);
    }

    @Override
    public void close() {
        text.close();
    }
}

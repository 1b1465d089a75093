package com.ibm.spt.insulation;

import java.util.Hashtable;
import java.util.Map;

/**
 * The <code>ChainedHashtable</code> class maintains 
 * a two-level Hashtable, implemented as a Hashtable of
 * Hashtable.  This permits fast access to elements
 * of a subtree. 
 * <p>
 * Insertions are always done in to one of the two levels,
 * There is no support for mixing the two levels in 
 * the same class. If a chain does not exist, one
 * is created. 
 * <p>
 * This implementation is synchronized. This of course
 * incurs some cost. 
 */
public class ChainedHashtable {

    /**
     * A shared sentinel whose table_ stays null. Every method tests for it first, so reads return
     * null or EMPTY itself and writes are dropped.
     */
    public static final ChainedHashtable EMPTY = new ChainedHashtable(true);

    private Map<Object, Object> table_;

    public ChainedHashtable() {
        table_ = new Hashtable<Object, Object>();
    }

    /*
     * Only used by the EMPTY instance
     */
    private ChainedHashtable(boolean dummy) {
    }

    /**
     * Returns a ChainedHashtable from this one that
     * contains the indicated keys. If the chain
     * does not exist, one is created. 
     * If this is an EMPTY ChainedHashtable, this
     * one is returned.
     * 
     */
    public ChainedHashtable putChain(Object key) {
        if (this == EMPTY)
            return this;

        ChainedHashtable lHT = null;
        // A key must hold either a chain or plain data, never both. A value stored with put under
        // this key makes this cast throw ClassCastException.
        lHT = (ChainedHashtable) table_.get(key);
        if (lHT == null) {
            lHT = new ChainedHashtable();
            table_.put(key, lHT);
        }
        return lHT;
    }

    /**
     * Saves the data in the table
     * at the indicated keys. 
     * 
     */
    public void put(Object key, Object data) {
        if (this == EMPTY)
            return;
        table_.put(key, data);
    }

    /**
     * Returns a ChainedHashtable from this one that
     * contains the indicated keys.
     * This method never returns null.
     * If the chain does not exist and empty one is 
     * created. 
     * If this is an EMPTY ChainedHashtable, this
     * one is returned. This means that any call to
     * "put" subsequent to a "getChain" on EMPTY will
     * not be saved. 
     */
    public ChainedHashtable getChain(Object key) {
        if (this == EMPTY)
            return this;
        ChainedHashtable lHT = null;
        lHT = (ChainedHashtable) table_.get(key);
        // The new chain is not stored in this table, so puts into it are lost. Use putChain when
        // the chain must persist.
        if (lHT == null)
            lHT = new ChainedHashtable();
        return lHT;
    }

    /**
     * Returns the data at the indicated keys.
     * If the key does not exist in this Hashtable,
     * null is returned.
     * If this is an EMPTY ChainedHashtable, this
     * method always returns null.
     *   
     */
    public Object get(Object key) {
        if (this == EMPTY)
            return null;
        return table_.get(key);
    }

    public String toString() {
        if (this == EMPTY)
            return "EMPTY";
        else
            return super.toString();
    }
}

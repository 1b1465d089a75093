package com.ibm.cfrstorage;

import java.io.Serializable;

/**
 * Features sort by name through compareTo, which CfrFeatureList.sort relies on.
 */
public class CfrFeature
    extends CfrProductFeatureBase
    implements Serializable, Comparable<Object>
{
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
    private static final long serialVersionUID = 1L;

    /**
     * Package-private and 0 until set.
     */
    int qtyConnected_ = 0;

    public CfrFeature ()
    {
        super ();
    }

    @Override
    public int compareTo (Object obj)
    {
        // Passing anything other than a CfrFeature throws ClassCastException. A null name on this
        // feature throws NullPointerException.
        CfrFeature f = (CfrFeature)obj;

        return getName ().compareTo (f.getName ());
    }

    /**
     *  Sets the quantity connected.
     *  @param connected The quantity connected.
     */
    public void setQuantityConnected (int connected)
    {
        qtyConnected_ = connected;
    }

    /**
     *  Returns the quantity connected.
     *  @return The quantity connected.
     */
    public int quantityConnected ()
    {
        return qtyConnected_;
    }
}

package com.ibm.cfrstorage;

import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

/**
 *  This class represents a list of features.
 *
 */
@SuppressWarnings("serial")
public class CfrFeatureList 
    implements Serializable
{
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
    private static final long serialVersionUID = 1L;

    /**
     * Keeps insertion order until sort is called. Duplicate names are allowed.
     */
    private Vector<CfrFeature> features_;

    /**
     * Initializes a new instance of the CfrFeatureList class.
     */    
    public CfrFeatureList ()
    {
        features_ = new Vector<CfrFeature> ();
    }

    /**
     *  Creates a new CfrFeature object and adds it to this list.
     *  @return The new CfrFeature object.
     */
    public CfrFeature createNewFeature ()
    {
        // The feature is already in the list when returned, so the caller fills in its fields in
        // place.
        CfrFeature f = new CfrFeature ();
        features_.add (f);
        return f;
    }

    /**
     *  Adds a CfrFeature object to this list.
     *  @param f The CfrFeature to add.
     */
    public void add (CfrFeature f)
    {
        features_.add (f);
    }

    /**
     *  Returns how many features exist in this list.
     *  @return The number of features in the list.
     */
    public int size ()
    {
        return features_.size ();
    }

    /**
     *  Returns the first occurance of a CfrFeature who's name matches the
     *  given name.
     *  @return The first matching feature.
     */
    public CfrFeature find (String name)
    {
        // Returns null when no feature matches. A null name throws NullPointerException.
        CfrFeature f = null;

        int max = size ();
        for (int i = 0; i < max; i++)
        {
            CfrFeature feature = get (i);
            if (name.equals (feature.getName ()))
            {
                f = feature;
                break;
            }
        }

        return f;
    }

    /**
     * Returns a specific CfrFeature at a given index.
     * Indexes begin at 0.
     * 
     * @param index The index of the feature to get.
     * @return The CfrFeature at the given index:
     */
    public CfrFeature get (int index)
    {
        // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
        return features_.get (index);
    }

    /**
     *  Sorts the data.
     */
    void sort ()
    {
        // Sorts by name through CfrFeature.compareTo, so every feature needs a non-null name.
        Collections.sort (features_);
    }
}

package com.ibm.cfrstorage;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class represents the data commonly used by CFR and features filed.
 * 
 */
public class CfrCommonData
    implements Serializable
{
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
    private static final long serialVersionUID = 1L;

    /**
     * Both collections are created on the first add. Null means nothing has been added yet.
     */
    private Vector<String> comments_ = null;
    private Hashtable<String, CfrApplication06Data> app06Data_ = null;

    /**
     *  Returns whether this object contains any 06 Application Id data.
     *  @return true if this object contains any 06 Application ID data, false otherwise.
     */
    public boolean has06Data ()
    {
	if (app06Data_ == null)
	    return false;

	return true;
    }

    /**
     *  Adds a CfrApplication06Data object to this object.
     *  @param d The CfrApplication06Data object to be added.
     */
    public void add06Data (CfrApplication06Data d)
    {
	if (app06Data_ == null)
	    app06Data_ = new Hashtable<String, CfrApplication06Data> (5);

	// Entries are keyed by component ID, so adding a second object with the same ID replaces the
	// first. Hashtable rejects a null ID with a NullPointerException.
	app06Data_.put (d.getApplicationComponentID (), d);
    }

    /**
     *  Returns all of the 06 Application ID data entries.
     *  @return An Enumeration of the 06 Application ID data, or null
     *  if there is none.
     */
    public Enumeration<CfrApplication06Data> getAll06Data ()
    {
	// Returns null rather than an empty Enumeration when nothing was added, so callers must check.
	if (has06Data ())
	    return app06Data_.elements ();

	return null;
    }

    /**
     *  Returns whether this object contains comments.
     *  @return true if there are any comments, false otherwise.
     */
    public boolean hasComments ()
    {
	if (numberOfComments () == 0)
	    return false;

	return true;
    }

    /**
     *  Adds a comment to this object.
     *  @param comment The comment to add.
     */
    public void addComment (String comment)
    {
	if (comments_ == null)
	    comments_ = new Vector<String> ();

	comments_.add (comment);
    }

    /**
     *  Returns how many comments are stored in this object.
     *  @return The number of comments.
     */
    public int numberOfComments ()
    {
	if (comments_ == null)
	    return 0;

	return comments_.size ();
    }

    /**
     *  Returns the comment at an index.  Indexes begin at 0.
     *  @param index The index of the comment to retrieve.
     *  @return The comment at that index.
     */
    public String getComment (int index)
    {
	// getComment and removeComment throw NullPointerException if no comment was ever added,
	// because comments_ is still null.
	return comments_.get (index);
    }

    /**
     *  Removes a comment at a given index.
     *  @param index The index of the comment to remove.
     */
    public void removeComment (int index)
    {
	comments_.remove (index);
    }

    /**
     *  Removes all comments.
     */
    public void removeAllComments ()
    {
	// After clearing, the vector stays allocated and numberOfComments returns 0.
	if (comments_ != null)
	    comments_.clear ();
    }
}

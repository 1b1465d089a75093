package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Vector;

/**
 * The IBM Tower 7040-61D.
 */
public class Tower_7040_61D extends Tower_5791
{
    public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2004";

    private static final long serialVersionUID = 1;

    /******************************************************************
     * Default (no args) constructor.
     ******************************************************************/
    public Tower_7040_61D()
    {
        // Unlike defaultLayout, the constructor assigns no name of its own.
        super();
    }

    /**
     * Builds the 5791 layout and renames it to the 7040-61D.
     */
    public void defaultLayout() throws ConfigException
    {
        // The 5791 layout is built first. Name and description are overwritten afterwards, so they
        // change only once defaultLayout runs.
        super.defaultLayout();
        // Set the name
        name = "7040_61D";
        // Set the tower description to the model #
        description = "IBM pSeries 7040_61D Expansion Unit";
    }

    /** Gets the list of prerequired features for the part. This method, if called on an object of
    *  Tower_7040_61D, returns the non-placeable part 6563, or 6571 when the
    *  tower contains a 4764.
    *
    * @param config config object, not used in this method
    * @return The applicable list of features the user must have.
    **/
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
    {
        Vector preReqVec = new Vector();

        // Exactly one required part is returned: 6563 normally, or 6571 instead when the tower
        // contains 4764.
        if(!contains("4764"))
            preReqVec.add(PartFactory.buildNonPlaceablePart("6563", "Generic"));
        else preReqVec.add(PartFactory.buildNonPlaceablePart("6571", "Generic"));

        // The list goes through setExistsForRequired before it is returned.
        return setExistsForRequired((Part[]) preReqVec.toArray( new Part[preReqVec. size()]));
    }

    /** Gets the list of excluded features for the part. This method, if called on an object of
     * Tower_7040_61D, returns an empty array since there is
     * no excluded feature for any Tower_7040_61D option.
     * @return The applicable list of features the user must not have.
     **/
    public Part[] getExcludedFeatures()
    {
        return new Part[0];
    }

}

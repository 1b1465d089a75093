package com.ibm.cfrstorage;

import java.io.Serializable;

/**
 *  This class represents the data stored in a parsed CFR.
 */
@SuppressWarnings("serial")
public class CfrData 
    extends CfrCommonData 
    implements Serializable
{
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
    private static final long serialVersionUID = 1L;

    /**
     * The version 20 constant.
     */
    public final static int V20 = 20;

    /**
     * The version 30 constant.
     */
    public final static int V30 = 30;

    /**
     * The version 31 constant.
     */
    public final static int V31 = 31;

    /**
     * The UNLOCKED lock flag.
     */
    public final static char LOCKING_FLAG_UNLOCKED = '0';

    /**
     * The NOT_PRICEABLE_ORDERABLE lock flag.
     */
    public final static char LOCKING_FLAG_NOT_PRICEABLE_ORDERABLE = '1';

    /**
     * The PRICEABLE_NOT_ORDERABLE lock flag.
     */
    public final static char LOCKING_FLAG_PRICEABLE_NOT_ORDERABLE = '2';

    private boolean               invalid_ = false;
    private boolean               alwaysInitialOrder_ = false;
    /**
     * Defaults to V31. setVersion accepts any int, and for a value other than 20, 30 or 31 every
     * isVxx method returns false.
     */
    private int                   version_ = V31;
    private boolean               partNumbersFound_ = false;
    /**
     * Both multiple-system flags start true until a setter changes them.
     */
    private boolean               multipleSystems_ = true;
    private boolean               multipleSystemsEnabled_ = true;
    /**
     * String fields start as "" rather than null. The setters store whatever they are given,
     * including null.
     */
    private String                crad_ = "";
    private CfrSystemList         systemList_;
    private String                date_ = "";
    private String                creatingAppName_ = "";
    private String                sysLevel_ = "";
    private String                geogCode_ = "";
    private String                countryCode_ = "";
    /**
     * Defaults to LOCKING_FLAG_PRICEABLE_NOT_ORDERABLE. setLockingFlag does not check that the
     * value is one of the three constants.
     */
    private char                  lockingFlag_ = LOCKING_FLAG_PRICEABLE_NOT_ORDERABLE;
    private String                countryCodeSuffix_ = "";
    private String                description_ = "";
    private String                selectedLang_ = "";
    private String                isoCountryCode_ = "";
    private String                userID1_ = "";
    private String                node1_ = "";
    private String                userID2_ = "";
    private String                node2_ = "";

    /**
     * Initializes a new instance of the CfrData class.
     */
    public CfrData ()
    {
        // Field initializers have already run, so the list receives this object with all defaults
        // in place.
        systemList_ = new CfrSystemList (this);
    }

    /**
     *  Sorts all the data in this object.
     */
    public void sort ()
    {
        // The size is read once, so systems must not be added or removed while sorting.
        int max = getSystemList ().size (); 
        for (int i = 0; i < max; i++)
        {
            CfrSystem cfrSys = getSystemList ().get (i);
            cfrSys.sort ();
        }
    }

    /**
     *  Returns the CfrSystemList stored in this class.
     *  @return The CfrSystemList.
     */
    public CfrSystemList getSystemList ()
    {
        return systemList_;
    }

    /**
     *  Indicates that this CfrData object is invalid.
     *  @param yn true or false
     */
    public void setCFRIsInvalid (boolean yn)
    {
        invalid_ = yn;
    }

    /**
     *  Returns whether or not this CfrData object is invalid.
     *  @return true if the CfrData is invalid, false otherwise.
     */
    public boolean cfrIsNotValid ()
    {
        // cfrIsNotValid and cfrIsValid read the same flag and always return opposite values.
        return invalid_;
    }

    /**
     *  Returns whether or not this CfrData object is valid.
     *  @return true if the CfrData is valid, false otherwise.
     */
    public boolean cfrIsValid ()
    {
        return invalid_ == false;
    }

    /**
     *  Sets the version of the CFR.
     *  @param version The version.
     */
    public void setVersion (int version)
    {
        version_ = version;
    }

    /**
     *  Indicates whether the CFR is a version 20 file.
     *  @return true  if the CFR is version 20; otherwise false.
     */
    public boolean isV20 ()
    {
        return version_ == V20;
    }

    /**
     *  Indicates whether the CFR is a version 30 file.
     *  @return true  if the CFR is version 30; otherwise false.
     */
    public boolean isV30 ()
    {
        return version_ == V30;
    }

    /**
     *  Indicates whether the CFR is a version 31 file.
     *  @return true  if the CFR is version 31; otherwise false.
     */
    public boolean isV31 ()
    {
        return version_ == V31;
    }

    /**
     *  Indicates whether known valid part numbers were found on this CFR.
     *  @return true If known valid part numbers were found; otherwise false.
     */
    public boolean partNumbersFound ()
    {
        return partNumbersFound_;
    }

    /**
     *  Sets whether known valid part numbers were found on this CFR.
     *  @param partNumbersFound true or false.
     */
    public void setNumbersFound (boolean partNumbersFound)
    {
        // This is the setter for partNumbersFound, despite the shorter name.
        partNumbersFound_ = partNumbersFound;
    }

    /**
     *  Indicates whether this CFR contains more than one system.
     *  @return true if it contains more than one system.
     */
    public boolean multipleSystems ()
    {
        return multipleSystems_;
    }

    /**
     *  Sets whether this CFR contains more than one system.
     *  @param yn true or false.
     */
    public void setMultipleSystems (boolean yn)
    {
        multipleSystems_ = yn;
    }

    /**
     *  Indicates whether multiple systems support is enabled for this CFR.
     *  @return true or false.
     */
    public boolean multipleSystemsEnabled ()
    {
        return multipleSystemsEnabled_;
    }

    /**
     *  Sets whether multiple systems support is enabled for this CFR.
     *  @param yn true or false.
     */
    public void setMultipleSystemsEnabled (boolean yn)
    {
        multipleSystemsEnabled_ = yn;
    }

    /**
     * Returns the CRAD (the name of this CFR).
     * @return The CRAD
     */
    public String crad ()
    {
        return crad_;
    }

    /**
     * Sets the CRAD for this CFR.
     * @param crad The crad name to set.
     */
    public void setCrad (String crad)
    {
        crad_ = crad;
    }

    /**
     * Sets the header date.
     *
     * @param date The date.
     */
    public void setHeaderDate (String date)
    {
        date_ = date;
    }

    /**
     * Sets the creating application name.
     * @param creatingAppName Application name.
     */
    public void setCreatingApplicationName (String creatingAppName)
    {
        creatingAppName_ = creatingAppName;
    }

    /**
     * Sets the CFR description.
     * @param description Description.
     */
    public void setDescription (String description)
    {
        description_ = description;
    }

    /**
     * Sets the system level, which is the current machine/type model
     * code level.
     * @param sysLevel System level to set.
     */
    public void setSystemLevel (String sysLevel)
    {
        sysLevel_ = sysLevel;
    }

    /**
     * Sets the geographic code (RC code).
     * @param geogCode Geographic code (RC code)
     */
    public void setRegionCode (String geogCode)
    {
        // The region code is stored in geogCode_ and read back by regionCode.
        geogCode_ = geogCode;
    }

    /**
     * Sets the country code.
     * @param countryCode The country code.
     */
    public void setCountryCode (String countryCode)
    {
        countryCode_ = countryCode;
    }

    /**
     *  Sets the locking flag, one of the LOCKING_FLAG_ constants.
     *  @param lockingFlag The locking flag.
     */
    public void setLockingFlag (char lockingFlag)
    {
        lockingFlag_ = lockingFlag;
    }

    public char getLockingFlag()
    {
	return lockingFlag_;
    }
    
    /**
     * Sets the selected language.
     * @param selectedLang Selected language
     */
    public void setSelectedLanguage (String selectedLang)
    {
        selectedLang_ = selectedLang;
    }

    /**
     * Sets the ISO country code.
     * @param isoCountryCode The ISO country code.
     */
    public void setIsoCountryCode (String isoCountryCode)
    {
        isoCountryCode_ = isoCountryCode;
    }

    /**
     * Sets the country code suffix.
     * @param countryCodeSuffix The country code suffix.
     */
    public void setCountryCodeSuffix (String countryCodeSuffix)
    {
        countryCodeSuffix_ = countryCodeSuffix;
    }

    /**
     *  Sets a flag to indicate that all features in this CfrData shall be
     *  ordered by initial order.
     *  @param faio "fake " all initial order
     */
    public void setAlwaysInitialOrder (boolean faio)
    {
        alwaysInitialOrder_ = faio;
    }

    /**
     *  Returns the flag that indicates all features in this CfrData
     *  shall be ordered by initial order.
     *  @return true or false.
     */
    boolean alwaysInitialOrder ()
    {
        // Package-private, unlike the public setter, so only classes in this package can read the
        // flag.
        return alwaysInitialOrder_;
    }

    /**
     *  Returns the header date.
     *  @return The header date.
     */
    public String headerDate ()
    {
        return date_;
    }

    /**
     *  Returns the name of the application that created this CFR.
     *  @return The name of the creating application.
     */
    public String creatingApplicationName ()
    {
        return creatingAppName_;
    }

    /**
     *  Returns the description of this CFR.
     *  @return The description.
     */
    public String description ()
    {
        return description_;
    }

    /**
     *  Returns the system level.
     *  @return The system level.
     */
    public String systemLevel ()
    {
        return sysLevel_;
    }

    /**
     *  Returns the region code (RC).
     *  @return The region code (RC).
     */
    public String regionCode ()
    {
        return geogCode_;
    }

    /**
     *  Returns the country code.
     *  @return The country code.
     */
    public String countryCode ()
    {
        return countryCode_;
    }

    /**
     *  Returns the selected language.
     *  @return The selected language.
     */
    public String selectedLanguage ()
    {
        return selectedLang_;
    }

    /**
     *  Returns the ISO country code.
     *  @return The ISO country code.
     */
    public String isoCountryCode ()
    {
        return isoCountryCode_;
    }

    /**
     *  Returns the country code suffix.
     *  @return The country code suffix.
     */
    public String countryCodeSuffix ()
    {
        return countryCodeSuffix_;
    }

    /**
     * Sets the UserID portion of "UserID1@Node1"
     * 
     * @param userID UserID portion of UserID1@Node1
     */
    public void setUserID1 (String userID)
    {
	// The user ID and node are stored separately. This class never joins them with "@".
	userID1_ = userID;
    }

    /**
     * Gets the UserID portion of "UserID1@Node1"
     * 
     * @return UserID portion of UserID1@Node1
     */
    public String userID1 ()
    {
	return userID1_;
    }

    /**
     * Sets the Node1 portion of "UserID1@Node1"
     * 
     * @param node Node1 portion of UserID1@Node1
     */
    public void setNode1 (String node)
    {
	node1_ = node;
    }

    /**
     * Gets the Node1 portion of "UserID1@Node1"
     * 
     * @return Node1 portion of UserID1@Node1
     */
    public String node1 ()
    {
	return node1_;
    }

    /**
     * Sets the UserID portion of "UserID2@Node2"
     * 
     * @param userID UserID portion of UserID2@Node2
     */
    public void setUserID2 (String userID)
    {
	userID2_ = userID;
    }

    /**
     * Gets the UserID portion of "UserID2@Node2"
     * 
     * @return UserID portion of UserID2@Node2
     */
    public String userID2 ()
    {
	return userID2_;
    }

    /**
     * Sets the Node2 portion of "UserID2@Node2"
     * 
     * @param node Node2 portion of UserID2@Node2
     */
    public void setNode2 (String node)
    {
	node2_ = node;
    }

    /**
     * Gets the Node2 portion of "UserID2@Node2"
     * 
     * @return Node2 portion of UserID2@Node2
     */
    public String node2 ()
    {
	return node2_;
    }
}

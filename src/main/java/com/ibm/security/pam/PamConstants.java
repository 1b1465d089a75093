/*
 * Maps PAM return codes to per-platform integer values, picking the platform once from the os.name
 * system property. Class initialization runs getOsName to set osName, and then each PAM_*
 * return-code field calls getConstantsValue with its _ID. That method switches first on the ID and
 * then on osName. Field order matters: osName must stay above the PAM_* value fields, or they
 * would read osName as 0 and all become 0.
 */
package com.ibm.security.pam;

public class PamConstants
{

    /*
     * Defined below are the constant(s) which
     * should be accessed in an abstracted manner
     * accross platforms.
     */

    /*
     * OS abstraction constants
     */
    public static final int SYSTEM_UNKNOWN = 0;
    /**
     * Platform codes stored in osName; SYSTEM_UNKNOWN (0) is also what the switch default leaves
     * in place.
     */
    public static final int AIX_SYSTEM     = 1;
    public static final int LINUX_SYSTEM   = 2;
    public static final int SOLARIS_SYSTEM = 3;

    /**
     * Evaluated once at class load, and getConstantsValue depends on it, so it must be initialized
     * before the fields that call that method.
     */
    public static final int osName  = getOsName();

    /*
     * PAM returns codes
     */
    // The status "success" in PAM is 0.
    public static final int PAM_SUCCESS = 0;
    // Constants identifying bindable constants.
    public static final int PAM_BUF_ERR_ID = 1;
    /**
     * These IDs are only keys for getConstantsValue, not PAM codes; they are compile-time
     * constants, so they can serve as case labels.
     */
    public static final int PAM_AUTH_ERR_ID = 2;
    public static final int PAM_NEW_AUTHTOK_REQD_ID = 3;
    public static final int PAM_ACCT_EXPIRED_ID = 4;
    public static final int PAM_CHANGE_EXPIRED_AUTHTOK_ID = 5;
    public static final int PAM_CRED_EXPIRED_ID = 6;
    public static final int PAM_CONV_ERR_ID = 7;
    // The actual constant values.
    public static final int PAM_BUF_ERR = getConstantsValue(PAM_BUF_ERR_ID);
    public static final int PAM_AUTH_ERR = getConstantsValue(PAM_AUTH_ERR_ID);
    public static final int PAM_NEW_AUTHTOK_REQD =
        getConstantsValue(PAM_NEW_AUTHTOK_REQD_ID);
    public static final int PAM_ACCT_EXPIRED =
        getConstantsValue(PAM_ACCT_EXPIRED_ID);
    public static final int PAM_CHANGE_EXPIRED_AUTHTOK =
        getConstantsValue(PAM_CHANGE_EXPIRED_AUTHTOK_ID);
    public static final int PAM_CRED_EXPIRED =
        getConstantsValue(PAM_CRED_EXPIRED_ID);
    public static final int PAM_CONV_ERR =
        getConstantsValue(PAM_CONV_ERR_ID);

    /*
     * PAM flags
     */
    public static final int PAM_SILENT = (int)0x80000000;

    /*
     * Constants used to set PAM abstraction
     * constants for any OS we support.
     */
    public static final String AIX_STRING = "AIX";
    /**
     * Matched exactly, case included, against os.name by getOsName.
     */
    public static final String LINUX_STRING = "Linux";
    public static final String SOLARIS_STRING = "SunOS";

    private static int getOsName()
    {
        // Each comparison uses equals, so only an exact match selects a platform; any other name
        // yields SYSTEM_UNKNOWN.
        String os_name = System.getProperty("os.name");
        if (os_name.equals(AIX_STRING))
            return AIX_SYSTEM;
        else if (os_name.equals(LINUX_STRING))
            return LINUX_SYSTEM;
        else if (os_name.equals(SOLARIS_STRING))
            return SOLARIS_SYSTEM;
        else
            return SYSTEM_UNKNOWN;
    }

    /**
     * Returns the platform value for one of the _ID constants, using the already-set osName; an
     * unknown ID or unknown platform falls to an empty default and returns 0.
     */
    public static int getConstantsValue(int id)
    {
        int value = 0;

        switch(id)
        {
            case PAM_BUF_ERR_ID:

                // AIX, Linux and SunOS share one buffer-error value, 5.
                switch(osName)
                {
                    case AIX_SYSTEM:
                    case LINUX_SYSTEM:
                    case SOLARIS_SYSTEM:
                        value = 5;
                        break;
                    default:
                }
                break;

            case PAM_AUTH_ERR_ID:

                switch(osName)
                {
                    case AIX_SYSTEM:
                    case SOLARIS_SYSTEM:
                        value = 9;
                        break;
                    case LINUX_SYSTEM:
                        value = 7;
                        break;
                    default:
                }
                break;

            case PAM_NEW_AUTHTOK_REQD_ID:

                switch(osName)
                {
                    case AIX_SYSTEM:
                    case SOLARIS_SYSTEM:
                        value = 10;
                        break;
                    case LINUX_SYSTEM:
                        value = 12;
                        break;
                    default:
                }
                break;

            case PAM_ACCT_EXPIRED_ID:

                switch(osName)
                {
                    case AIX_SYSTEM:
                    case SOLARIS_SYSTEM:
                        value = 17;
                        break;
                    case LINUX_SYSTEM:
                        value = 13;
                        break;
                    default:
                }
                break;

            case PAM_CHANGE_EXPIRED_AUTHTOK_ID:

                switch(osName)
                {
                    case AIX_SYSTEM:
                    case SOLARIS_SYSTEM:
                        value = 4;
                        break;
                    case LINUX_SYSTEM:
                        // Linux uses a hex value here, 0x20 = 32.
                        value = 0x20;
                        break;
                    default:
                }
                break;

            case PAM_CRED_EXPIRED_ID:

                switch(osName)
                {
                    case AIX_SYSTEM:
                    case SOLARIS_SYSTEM:
                        value = 15;
                        break;
                    case LINUX_SYSTEM:
                        value = 16;
                        break;
                    default:
                }
                break;

            case PAM_CONV_ERR_ID:

                switch(osName)
                {
                    case AIX_SYSTEM:
                    case SOLARIS_SYSTEM:
                        value = 6;
                        break;
                    case LINUX_SYSTEM:
                        value = 19;
                        break;
                    default:
                }
                break;

            default:
        }

        return value;

    }
}

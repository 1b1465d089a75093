package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.interfaces.INormalizeUsername;

import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class implements com.ibm.lwi.security.interfaces.INormalizeUsername
 * interface, which is used to get normalized username.
 * <br />
 * This class has two configuration options:
 * <ul>
 * <li>debug - enable/disable debug (default is false)</li>
 * <li>upperCaseUsername - username is converted to upper case, otherwise it is converted to lower case
 *     (default is false)
 * </ul>
 * Note, that upperCaseUsername could be also set via system property
 * <blockquote><pre>
 *     -Dcom.ibm.security.jaas2lwi.CaseNormalizeUsername.upperCaseUsername
 * = true
 * </pre></blockquote>
 */
public class CaseNormalizeUsername implements INormalizeUsername {

    /** Name of the class used for tracing */
    private static final String CLASS_NAME = CaseNormalizeUsername.class.getName();

    /** Logger, which name is the name of this class package */
   private static Logger logger = Logger.getLogger( CaseNormalizeUsername.class.getPackage().getName() );

    /**
     * System property to enable use upper case (com.ibm.security.jaas2lwi.CaseNormalizeUsername.upperCaseUsername)
     */
    private static final String UPPER_CASE_USER_PROPERTY = "com.ibm.security.jaas2lwi.CaseNormalizeUsername.upperCaseUsername";

    /** Configuration options */
    private static final String UPPER_CASE_USER = "upperCaseUsername";

    /** Local configuration properties */
    private boolean debug = false;
    /**
     * Lower case is the default when neither the option nor the system property is set.
     */
    private boolean useUpperCase = false;

    /**
     * Initialize the class with options map
     *
     * @consumedCP.option debug - is debug enabled (default false)
     * @consumedCP.option upperCaseUsername - use upper case (default taken from System.props, which default is false)
     */
    public void init(Map options) {
        logger.entering(CLASS_NAME, "init");

        debug = Util.strToBool((String) options.get("debug"));

        // The system property is read only when the option is absent, so an option present with
        // any value overrides it.
        String strUseUpperCase = (String) options.get(UPPER_CASE_USER);
        if ( strUseUpperCase == null )
        {
            strUseUpperCase = System.getProperty(UPPER_CASE_USER_PROPERTY);
        }
        useUpperCase = Util.strToBool(strUseUpperCase);
        
        if ( debug )
        {
            System.out.println("CaseNormalizeUsername: " + UPPER_CASE_USER + " = " + useUpperCase);
        }
        logger.exiting(CLASS_NAME, "init");
    }

    /**
     * Return normalized user name
     *
     * @param username    the name of the user to normalize
     * @return the normalized user name
     */
    public String getNormalizedName(String username) {
        logger.entering(CLASS_NAME, "getNormalizedName", username);

        String res = username;
        // A null username is returned unchanged. FailedLoginHandler treats a null result as a user
        // that is not allowed.
        if ( username != null )
        {
            // toUpperCase and toLowerCase are given Locale.ROOT, so the same name normalizes
            // the same way on JVMs with different default locales.
            res = useUpperCase ? username.toUpperCase(Locale.ROOT) : username.toLowerCase(Locale.ROOT);
        }
        if ( debug )
        {
            System.out.println("CaseNormalizeUsername: getNormalizedName(" + username  + ") = " + res);
        }

        logger.exiting(CLASS_NAME, "getNormalizedName", res);

        return res;
    }
}

package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.interfaces.IFailedLoginHandler;
import com.ibm.lwi.security.interfaces.INormalizeUsername;
import com.ibm.lwi.security.interfaces.IUserServices;
import com.ibm.security.SecurityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

/**
 * This class provides IFailedLoginHandler interface implementation, which
 * is used together with the Jaas2ComplexLoginModule login module.
 * <br />
 * The FailedLoginHandler:
 * <ol>
 * <li>maintains list of failed login counters
 * <li>(optionally) allows to normalize username, which is being used for login
 * via INormalizeUsername interface
 * <li>(optionally) allows to call "Failed Listeners", in case some of login modules
 *   terminated with error
 * </ol>
 */
public class FailedLoginHandler implements IFailedLoginHandler, IUserServices {

    /** Name of the class used for tracing */
    private static final String CLASS_NAME = FailedLoginHandler.class.getName();

    /** Logger, which name is the name of this class package */
   private static Logger logger = Logger.getLogger( FailedLoginHandler.class.getPackage().getName());

    /**
     * Prefix of failed listener
     */
    private static final String FAILED_LISTENER_PREFIX = "failedListener";

    /**
     * Name of property, which holds username normalizer class name
     */
    private static final String LOGIN_HANDLER_NORMALIZE_USER = "failedLoginHandler.normalizeUsernameClass";

	/**
	 * Message keys are resolved through SecurityUtils. A missing key comes back as the key text
	 * itself.
	 */
	private static final String ERR_CREATE_CLASS_INSTANCE = "ALR0133E_Jaas2ComplexLoginModule_failedLoginHandler_instance_create_exception";
    private static final String INVALID_USER = "INVALID_USER_PASSWORD";

    /** Failed users locking counter value */
    private static final Integer LOCK = new Integer(-1);

    /** Flat controling whether to call failed listeners */
    private boolean useFailedListeners;

    /** Failed listeners indexes */
    private String [] failedIndexes;

    /** List of failed users and per-user counter holding the number of failed logins */
    private static Map failedUsers = new Hashtable();

    /** Flag enabling debugging */
    private boolean debug = false;

    /** Normalize username interface */
    private INormalizeUsername normalizeUsername = null;

    /**
     * Initialize the handler with options read from configuration
     *
     * The init method will use following configuration options:
     * <ul>
     * <li>debug - enable/disable debug (default is false)</li>
     * <li>failedListener.N - login index for Nth failed listener</li>
     * <li>failedLoginHandler.normalizeUsernameClass - class name, which implements
     *     com.ibm.lwi.security.interfaces.INormalizeUsername interface.
     *     The class is being used to get normalized username.
     *     The FailedLoginHandler will use the normalized username in all
     *     login-related calls.
     * </ul>
     *
     * @param options    the options (configuration properties) to maintain
     * @consumedCP.option debug - flat controling enabling/disabling debug
     * @consumedCP.option failedListener.N - JAAS indexes to call in case of failed login
     * @consumedCP.option failedLoginHandler.normalizeUsernameClass - username normalizer class
     */
    public void init(Map options)
    {
        logger.entering(CLASS_NAME, "init");

        // set debug flag
        debug = Util.strToBool( (String) options.get("debug") );

        // init failed indexes
        failedIndexes = Util.initIndexes(options, FAILED_LISTENER_PREFIX);
        if ( debug )
        {
            System.out.println("FailedLoginHandler: init: Num failedIndexes = " + ( ( failedIndexes != null ) ? failedIndexes.length : 0 ) );
        }

        // Listeners are on only when failedListener.N options produced indexes. This flag also
        // gates failure counting in postLogin.
        useFailedListeners = (failedIndexes != null);

        String normalizeUsernameClass = (String) options.get(LOGIN_HANDLER_NORMALIZE_USER);
        if ( normalizeUsernameClass != null )
        {
            try
            {
                // Any failure, including a ClassCastException from the cast, is reported as an
                // instance-creation error. Initialization then stops with
                // IllegalArgumentException.
                normalizeUsername = (INormalizeUsername) Util.getClassInstance(normalizeUsernameClass);
                if ( debug )
                {
                     System.out.println("FailedLoginHandler: " + LOGIN_HANDLER_NORMALIZE_USER + " = " + normalizeUsernameClass );
                }
            }
            catch ( Exception e )
            {
                String err = SecurityUtils.getMessage(ERR_CREATE_CLASS_INSTANCE, normalizeUsernameClass);
                if ( debug )
                {
                    System.out.println("FailedLoginHandler: throwing exception: " + err);
                }
                logger.log(Level.SEVERE, err);
                throw new IllegalArgumentException(err);
            }
        }
        if ( normalizeUsername != null )
        {
            // The normalizer gets the same options map, so its options sit in the same
            // configuration as the handler's.
            normalizeUsername.init(options);
        }

        if ( debug )
        {
            System.out.println("FailedLoginHandler: normalizeUsername = " + normalizeUsername );
        }
        logger.exiting(CLASS_NAME, "init");
    }

    /**
     * Execute pre logon processing, returns 0 if the login may proceed, otherwise returns the error
     *
     * This implementation uses initialized com.ibm.lwi.security.interfaces.INormalizeUsername
     * interface to get normalized username;
     * it also tests whether the user is locked
     * and we have to terminate the login process.
     *
     * @param username    the username we are trying to logon
     * @return int - 0==>Continue, otherwise - error status
     */
    public int preLogin(String username)
    {
        logger.entering(CLASS_NAME, "preLogin", username);

        // 0 lets the login proceed. Any other value is an Errors code.
        int res = Errors.LOGIN_SUCCESS;

        // init normalizedUser
        String normalizedUser = username;
        if ( normalizeUsername != null )
        {
            normalizedUser = normalizeUsername.getNormalizedName(username);
            // A normalizer returning null rejects the user. Here that is reported as a code, while
            // getNormalizedUser throws instead.
            if ( normalizedUser == null )
            {
                // user is mapped to null => is not allowed
                res = Errors.ERR_LOGIN_USER_INVALID;
            }
        }

        if ( res == Errors.LOGIN_SUCCESS )
        {
            // lock flag is valid only if we are fine with username
            if ( isUserLocked(normalizedUser) )
            {
                // Lookup uses the normalized name, the same key that postLogin and lockUser store
                // under. For example, "Bob" and "bob" share one entry under lower-case
                // normalization.
                res = Errors.ERR_LOGIN_USER_LOCKED;
            }
        }
        if ( debug )
        {
            System.out.println("FailedLoginHandler: preLogin(" + username + ") = " + res);
        }

        // The trace records only proceed or stop, not the error code.
        logger.exiting(CLASS_NAME, "preLogin", ((res == Errors.LOGIN_SUCCESS ) ? Boolean.TRUE : Boolean.FALSE ) );

        return res;
    }

    /**
     * Execute post login processing
     *
     * @param subj   the current userPrincipal
     * @param cbHandler   the callback handler used by the login process
     * @param username    the username we are trying to logon
     * @param errorID - the error ID returned by the Jaas2ComplexLoginModule ("complex" JAAS login module)
     */
    public void postLogin(Subject subj, CallbackHandler cbHandler, String username, int errorID) {
        logger.entering(CLASS_NAME, "postLogin", username);

        if ( debug )
        {
            System.out.println("FailedLoginHandler: postLogin(" + username + ", " + errorID + ")");
        }
        // Throws IllegalArgumentException if the normalizer rejects the name, and that exception
        // propagates out of login().
        String normalizedUser = getNormalizedUser(username);

        // Success removes the entry, including a LOCK value. Failures are counted only when failed
        // listeners are configured; otherwise failedUsers is left untouched.
        if ( errorID == Errors.LOGIN_SUCCESS )
        {
            // reset failed count
            resetFailedCount(normalizedUser);
        }
        else if ( useFailedListeners )
        {
            // increase failed count
            Integer failedCount = increaseFailedCount(normalizedUser);

            // The set is cleared first so that listeners find exactly one FailedLoginData. Any
            // public credentials already in the subject are discarded. subj must not be null.
            Set cred = subj.getPublicCredentials();
            // just make sure to cleare the set
            cred.clear();
            // add FailedLoginData instance, which holds all parameters to be preserved
            cred.add(new FailedLoginData(this, normalizedUser, failedCount, new Integer(errorID) ) );

            // call failed listener(s)
            int nLim = failedIndexes.length;
            for ( int nInd = 0; nInd < nLim; nInd++ )
            {
                if ( debug )
                {
                    System.out.println("FailedLoginHandler: " + "Calling Failed Listener#" + (nInd+1) + ": " + failedIndexes[nInd]);
                }
                // A listener's result is only traced. It never changes the outcome of the login.
                int err = Util.loginIndex(failedIndexes[nInd], subj, cbHandler);
                if ( debug )
                {
                    System.out.println("FailedLoginHandler: " + "Failed Listener#" + (nInd+1) + " = " + err);
                }
            }
         }
        logger.exiting(CLASS_NAME, "postLogin");
    }

    /**
     * Force locking of the user immediatelly
     *
     * @param username    the name of the user to lock
     */
    public void lockUser(String username) {
        logger.entering(CLASS_NAME, "lockUser", username);

        // LOCK replaces any count, and increaseFailedCount never overwrites it.
        String normalizedUser = getNormalizedUser(username);
        // mark the user as locked
        failedUsers.put(normalizedUser, LOCK);

        logger.exiting(CLASS_NAME, "lockUser");
    }

    /**
     * Force unlocking of the user immediatelly
     *
     * @param username    the name of the user to unlock
     */
    public void unlockUser(String username) {
        logger.entering(CLASS_NAME, "unlockUser", username);
        String normalizedUser = getNormalizedUser(username);
        // Unlocking is the same as resetting: the entry is removed and the next failure counts
        // from 1.
        resetFailedCount(normalizedUser);
        logger.exiting(CLASS_NAME, "unlockUser");
    }

    /**
     * Force this user to have failed count of 0. If reset does not exist do nothing
     *
     * @param username    the name of the user to reset
     */
    public void resetFailedCount(String username) {
        logger.entering(CLASS_NAME, "resetFailedCount", username);
        // Names from unlockUser arrive already normalized and are normalized again. They keep the
        // same key only when normalizing twice equals normalizing once, as case conversion does.
        String normalizedUser = getNormalizedUser(username);
        // Removing a name with no entry does nothing.
        failedUsers.remove(normalizedUser);
        logger.exiting(CLASS_NAME, "resetFailedCount");
    }

    /**
     * Check whether user is currently locked
     *
     * @return true if user is currently locked
     */
    private static boolean isUserLocked(String username) {
        // failedUsers is static and shared by all handler instances, keyed by normalized name.
        // Values are failure counts from 1 upward or LOCK (-1).
        Integer val = (Integer) failedUsers.get(username);
        return isLocked(val);
    }

    /**
     * Check whether integer type is LOCK value
     *
     * @return true if user is currently locked
     */
    private static boolean isLocked(Integer val) {
        // compareTo matches any Integer equal to -1, not only the LOCK instance.
        return (val != null && val.compareTo(LOCK) == 0);
    }

    /**
     * Initialize or increase number of failed logins for this user
     * 
     * This method synchronizes failed user count
     *
     * @param username    the name of the user to increase failed logins count
     * @return int - the new failed login count
     */
    private static Integer increaseFailedCount(String username) {
        logger.entering(CLASS_NAME, "increaseFailedCount", username);

        Integer res = null;
        // The read and the increment happen under the map's monitor, which Hashtable's own methods
        // also lock on. This keeps concurrent failures for one user from being lost.
        synchronized ( failedUsers )
        {
            Integer val = (Integer) failedUsers.get(username);
            // A locked user stays locked, and LOCK is returned as the count.
            if ( isLocked(val) )
            {
                return LOCK;
            }

            // The first failure stores 1. A stored 2 becomes 3. No threshold here turns a count
            // into a lock.
            int count = 1;
            if ( val != null )
            {
                count = val.intValue() + 1;
            }
            res = new Integer(count);
            failedUsers.put(username, res);
            
        }
        logger.exiting(CLASS_NAME, "increaseFailedCount", res);

        return res;
    }

    /**
     * Return array of locked users
     *
     * @return String [] list of locked users
     */
    public String [] getLockedUsers() {
        List lockedUsers = null;
        Set keys = null;
        synchronized ( failedUsers )
        {
            keys = new HashSet(failedUsers.keySet());
        }
        if ( keys != null && keys.size() > 0 )
        {
            lockedUsers = new ArrayList(keys.size());
            Iterator iter = keys.iterator();
            while ( iter.hasNext() )
            {
                final String key = (String) iter.next();
                // Only entries holding LOCK are reported. Users with a failure count alone are not
                // locked.
                Integer val = (Integer) failedUsers.get(key);
                if ( isLocked(val) )
                {
                    lockedUsers.add(key);
                }
            }
        }

        // Returns null rather than an empty array when no user is locked.
        String [] res = null;
        if ( lockedUsers != null && lockedUsers.size() > 0 )
        {
            res = new String[lockedUsers.size()];
            lockedUsers.toArray(res);
        }
        return res;
    }

    /**
     * Returns normalized username
     *
     * @param username    the name of the user to normailze
     * @return String normalized username
     * @throw IllegalArgumentException if normalized username is null (user is not allowed)
     */
    private String getNormalizedUser(String username) {
        String normalizedUser = username;
        if ( normalizeUsername != null )
        {
            // Unlike preLogin, a null normalized name throws IllegalArgumentException here.
            normalizedUser = normalizeUsername.getNormalizedName(username);
            if ( normalizedUser == null )
            {
                throw new IllegalArgumentException(SecurityUtils.getMessage(INVALID_USER));
            }
        }
        return normalizedUser;
    }
}

package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.interfaces.IFailedLoginHandler;
import com.ibm.security.SecurityUtils;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * This class provides complex JAAS login module, which allows to have
 * more than one JAAS index, which are called serially by this module.
 * <br />
 * This login module takes following options:
 * <ul>
 * <li>debug - enable/disable debug (default=false)</li>
 * <li>relation - "AND" to require all JAAS indexes to succeed,
 *    otherwise the first successful index ends the login</li>
 * <li>failedLoginHandler - if configured the class which implements
 *    com.ibm.lwi.security.interfaces.IFailedLoginHandler interface
 * </ul>
 */
public class Jaas2ComplexLoginModule implements LoginModule {

    /** Name of the class used for tracing */
    private static final String CLASS_NAME = Jaas2ComplexLoginModule.class.getName();

    /** Logger, which name is the name of this class package */
   private static Logger logger = Logger.getLogger( Jaas2ComplexLoginModule.class.getPackage().getName() );

    /**
     * Prefix for Jaas2ComplexLoginModule indexes (e.g. index.1, index.2, ...)
     */
    private static final String LOGIN_PREFIX = "index";

    /**
     * The value denoting whether the JAAS indexes relation is AND instead of OR (has to be "AND")
     */
    private static final String LOGIN_MODULES_RELATION = "relation";

    /**
     * Name of property, which holds failed login handler class name
     */
    private static final String LOGIN_HANDLER = "failedLoginHandler";

    /**
     * Resolved through SecurityUtils, so a missing bundle entry shows the key itself.
     */
    private static final String ERR_NO_LOGIN_INDEXES = "ALR0131E_Jaas2ComplexLoginModule_no_login_indexes_exception";
	private static final String ERR_CLASS_NOT_FOUND = "ALR0132E_Jaas2ComplexLoginModule_failedLoginHandler_class_not_found_exception";
	private static final String ERR_CREATE_CLASS_INSTANCE = "ALR0133E_Jaas2ComplexLoginModule_failedLoginHandler_instance_create_exception";
	private static final String ERR_CLASS_CAST = "ALR0134E_Jaas2ComplexLoginModule_failedLoginHandler_class_cast_exception";
	private static final String INFO_LOGIN_STOPPED = "ALR0135I_Jaas2ComplexLoginModule_failedLoginHandler_stopped_login_process";

    /** Login indexes */
    private String [] loginIndexes;

    /** Failed login handler, which is being used to perform preLogin and postLogin operations */
    private IFailedLoginHandler failedLoginHandler;

    /** Common callback handler */
    private CallbackHandler callbackHandler;

    /** Common subject (initialized via initialize() method) */
    private Subject subject;

    /** Flat controling enabling/disabling debug */
    private boolean debug = false;

    /** Flag denoting whether the JAAS indexes implement AND relation
      * (true) or standard JAAS OR relation (false) */
    private boolean useRelationAND = false;
    
    /**
     * Initialize the login module with options read from configuration
     *
     * The initialize method will use following configuration options:
     * <ul>
     * <li>debug - enable/disable debug (default is false)</li>
     * <li>index.N - login index for Nth login module</li>
     * <li>failedLoginHandler - class implementing failed login handler interface
     *     (please see the IFailedLoginHandler for details)</li>
     * </ul>
     * 
     *
     * @param subj        the common subject
     * @param cbHandler   the common callback handler
     * @param sharedState - the common shared state
     * @param options    the options (configuration properties) to maintain
     * @consumedCP.option debug - flat controling enabling/disabling debug
     * @consumedCP.option index.N - JAAS indexes to call
     * @consumedCP.option failedLoginHandler - failed login handler class
     */
    public void initialize(Subject subj, CallbackHandler cbHandler, Map sharedState, Map options) {
        logger.entering(CLASS_NAME, "initialize");

        this.callbackHandler = cbHandler;
        this.subject = subj;

        // prepare debug out
    	debug = Util.strToBool( (String) options.get("debug") );
        // Util.debug is static, so the most recently initialized module's setting applies to every
        // instance.
        Util.debug = this.debug;

        // prepare the relation of the modules
        String relation = (String) options.get(LOGIN_MODULES_RELATION);
        // Only "AND", in any letter case, selects AND. A missing or other value gives OR.
        if ( relation != null && relation.equalsIgnoreCase("AND") )
        {
            useRelationAND = true;
        }
        else
        {
            useRelationAND = false;
        }
        if ( debug )
        {
            System.out.println("Jaas2ComplexLoginModule: useRelationAND = " + useRelationAND);
        }

        // get login indexes (once), stop initialization if not found
        if ( loginIndexes == null )
        {
            // Read only when not yet set.
            loginIndexes = Util.initIndexes(options, LOGIN_PREFIX);
            // Having no index.N options is a configuration error. It is thrown as
            // IllegalArgumentException from initialize, not as a LoginException.
            if ( loginIndexes == null )
            {
                String err = SecurityUtils.getMessage(ERR_NO_LOGIN_INDEXES);
                if ( debug )
                {
                    System.out.println("Jaas2ComplexLoginModule: " + "loginIndexes: throwing exception: " + err);
                }
                logger.log(Level.SEVERE, err);
                throw new IllegalArgumentException(err);
            }
        }

        // log debug information
        if ( debug )
        {
            System.out.println("Jaas2ComplexLoginModule: " + "loginIndexes.size = " + loginIndexes.length);
        }
        String loginHandlerClass = (String) options.get(LOGIN_HANDLER);
        if ( debug )
        {
            System.out.println("Jaas2ComplexLoginModule: " + "loginHandlerClass = " + loginHandlerClass);
        }

        // init failedLoginHandler
        if ( loginHandlerClass != null )
        {
            try
            {
                // The specific catches must precede the catch for Exception. ClassCastException is
                // rethrown as is, while the other two failures become IllegalArgumentException.
                failedLoginHandler = (IFailedLoginHandler) Util.getClassInstance(loginHandlerClass);
            }
            catch ( ClassNotFoundException e )
            {
                String err = SecurityUtils.getMessage(ERR_CLASS_NOT_FOUND, loginHandlerClass);
                if ( debug )
                {
                    System.out.println("Jaas2ComplexLoginModule: " + "loginHandler: throwing exception: " + err);
                }
                logger.log(Level.SEVERE, err);
                throw new IllegalArgumentException(err);
            }
            catch ( ClassCastException e )
            {
                String err = SecurityUtils.getMessage(ERR_CLASS_CAST, loginHandlerClass);
                if ( debug )
                {
                    System.out.println("Jaas2ComplexLoginModule: " + "loginHandler: throwing exception: " + err);
                }
                logger.log(Level.SEVERE, err);
                throw e;
            }
            catch ( Exception e )
            {
                String err = SecurityUtils.getMessage(ERR_CREATE_CLASS_INSTANCE, loginHandlerClass);
                if ( debug )
                {
                    System.out.println("Jaas2ComplexLoginModule: " + "loginHandler: throwing exception: " + err);
                }
                logger.log(Level.SEVERE, err);
                throw new IllegalArgumentException(err);
            }
            if ( failedLoginHandler != null )
            {
                // The handler receives the module's full options map, so failedListener.N and the
                // normalizer class are configured in this same entry.
                failedLoginHandler.init(options);
            }
            
            // log loginHandler information
            if ( debug )
            {
                System.out.println("Jaas2ComplexLoginModule: " + "loginHandler = " + failedLoginHandler);
            }
        }
        logger.exiting(CLASS_NAME, "initialize");
    }

    /**
     * Login, the LoginContext will call abort in case one login module failed
     */
    public boolean login() throws LoginException  {
        logger.entering(CLASS_NAME, "login");

        // get username
        String username = Util.getUsername(callbackHandler);

        if ( debug )
        {
            System.out.println("Jaas2ComplexLoginModule: " + "before preLogin");
        }

        // just in case check pre-login here
        int lastError = -1;
        if ( failedLoginHandler != null )
        {
            // A locked or rejected user stops before any index runs. postLogin is not called, so
            // this refusal is not counted as a failure.
            if ( (lastError = failedLoginHandler.preLogin(username) ) != Errors.LOGIN_SUCCESS )
            {
                String msg = SecurityUtils.getMessage(INFO_LOGIN_STOPPED, username);
                LoginException x = Errors.errorToLoginException(lastError, msg);
                if ( debug )
                {
              		System.out.println("Jaas2ComplexLoginModule: " + "preLogin: proceed = false - throwing " +  x);
                }
                logger.throwing(CLASS_NAME, "login", x);
            	throw x;
            }
        }

        if ( debug )
        {
            System.out.println("Jaas2ComplexLoginModule: " + "after preLogin");
        }

        // If no index runs, -1 remains and becomes a plain LoginException.
        lastError = -1;
        // call JAAS index(es) serially
        int nLim = loginIndexes.length;
        for ( int nInd = 0; nInd < nLim; nInd++ )
        {
            if ( debug )
            {
                System.out.println("Jaas2ComplexLoginModule: " + "Calling JAAS Index#" + (nInd+1) + ": " + loginIndexes[nInd]);
            }
            lastError = Util.loginIndex(loginIndexes[nInd], subject, callbackHandler);
            if ( debug )
            {
                System.out.println("Jaas2ComplexLoginModule: " + "Calling JAAS Index#" + (nInd+1) + ": " + loginIndexes[nInd] + " = " + lastError);
            }
            // With AND the first failure ends the loop; with OR the first success does. lastError
            // is the code of the last index called. For example, under OR with two failing
            // indexes, index 2's code is reported.
            if ( (useRelationAND ? (lastError != Errors.LOGIN_SUCCESS ) : (lastError == Errors.LOGIN_SUCCESS) ) )
            {
                break;
            }
        }
        // if failedLoginHandler is available call postLogin
        if ( failedLoginHandler != null )
        {
            // Runs before the failure is thrown, so counting and failed listeners happen on
            // failure, and the reset on success.
            failedLoginHandler.postLogin(subject, callbackHandler, username, lastError);
        }

        // report failure
        if ( lastError != Errors.LOGIN_SUCCESS )
        {
            // Thrown without a message; the exception type carries the reason.
            throw Errors.errorToLoginException(lastError);
        }
        logger.exiting(CLASS_NAME, "login");

        return true;
    }

    /**
     * Abort, the LoginContext will call this in case of error
     */
    public boolean abort() throws LoginException {
        // No state is kept by this module, so abort, commit and logout have nothing to undo or
        // finish.
        return true;
    }

    /**
     * Commit, only called in case of overall success
     */
    public boolean commit() throws LoginException {
        return true;
    }

    public boolean logout() throws LoginException {
        return true;
    }
}

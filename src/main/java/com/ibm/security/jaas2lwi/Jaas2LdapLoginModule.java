package com.ibm.security.jaas2lwi;

import com.ibm.lwi.security.crypto.PasswordUtil;
import com.ibm.lwi.security.crypto.exceptions.InvalidPasswordDecodingException;
import com.ibm.lwi.security.crypto.exceptions.UnsupportedCryptoAlgorithmException;
import com.ibm.lwi.security.exceptions.PasswordInvalidLoginException;
import com.ibm.security.SecurityUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * JAAS LoginModule that authenticates users against an LDAP user registry.
 * The LDAP connection settings are read from system properties.
 */
public class Jaas2LdapLoginModule implements LoginModule {
    
    private static final String STR_COMMA = ",";

    private static final String STR_TRUE = String.valueOf(true);

    private static final String STR_FALSE = String.valueOf(false);

    /** Property value for using ldap-over-ssl */
    private static final String SECURE_SOCET_LAYER_PROTOCOL_STR = "ssl";

    /** Key and regular expression indicates place where username is set on final search filter */
    private static final String USERNAME_PLACE_STR = "%v";
    private static final String USERNAME_PLACE_STR_REGULAR = ".*" + USERNAME_PLACE_STR + ".*";

    /** Provider under make the calls to the LDAP user registry */
    private static final String LDAP_PROVIDER = "com.sun.jndi.ldap.LdapCtxFactory";

    // recognized and set properties below
    private static final String REFERRALS_FORWARD = "follow";
    private static final String SECURITY_LEVEL_SIMPLE = "simple";
    private static final String SECURITY_LEVEL_NONE = "none";
    private static final String USER_SECURITY_LEVEL = SECURITY_LEVEL_SIMPLE;
    private static final String DISTINGUISHED_NAME = "dn";

    private static final String LDAP_URL_PREFIX = "ldap://";
    private static final String COLON_STR = ":";
    private static String[] requestedAttributes;

    /* JAAS config properties and system properties names */
    private static final String KEY_HOST = "com.ibm.lwi.LDAPHost";
    private static final String KEY_PORT = "com.ibm.lwi.LDAPPort";

    private static final String KEY_ROOT = "com.ibm.lwi.LDAPAdminUser";
    private static final String KEY_PASSWORD = "com.ibm.lwi.LDAPAdminPassword";
    private static final String KEY_BASE = "com.ibm.lwi.LDAPBase";
    private static final String KEY_SEARCH_FILTER = "com.ibm.lwi.searchfilter";

    private static final String KEY_SSL_ENABLED = "com.ibm.lwi.ldap.ssl.enable";
    private static final String KEY_SSL_KEYSTORE = "com.ibm.lwi.ldap.ssl.keyStore";
    private static final String KEY_SSL_KEYSTORE_PASSWORD = "com.ibm.lwi.ldap.ssl.keyStorePassword";
    private static final String KEY_SSL_TRUSTSTORE = "com.ibm.lwi.ldap.ssl.trustStore";
    private static final String KEY_SSL_TRUSTSTORE_PASSWORD = "com.ibm.lwi.ldap.ssl.trustStorePassword";

    // JSSE system properties
    private static final String SYS_KEY_SSL_KEYSTORE = "javax.net.ssl.keyStore";
    private static final String SYS_KEY_SSL_KEYSTORE_PASSWORD = "javax.net.ssl.keyStorePassword";
    private static final String SYS_KEY_SSL_TRUSTSTORE = "javax.net.ssl.trustStore";
    private static final String SYS_KEY_SSL_TRUSTSTORE_PASSWORD = "javax.net.ssl.trustStorePassword";
    private static final String USER_DIR = System.getProperty("user.dir");

    // Exception keys from i18n message catalog
    private static final String ERR_INVALID_PASSWORD = "ALR0301E_Jaas2LDAPLoginModule_ERR_EMPTY_PASSWORD";
    private static final String ERR_INVALID_USERNAME = "ALR0302E_Jaas2LDAPLoginModule_ERR_INVALID_USERNAME";
    private static final String ERR_INVALID_HOST = "ALR0303E_Jaas2LDAPLoginModule_ERR_INVALID_HOST";
    private static final String ERR_INVALID_PORT = "ALR0304E_Jaas2LDAPLoginModule_ERR_INVALID_PORT";
    private static final String ERR_INVALID_BASE = "ALR0307E_Jaas2LDAPLoginModule_ERR_INVALID_BASE";
    private static final String ERR_UNSUPPORTED_ENCRYPTION = "ALR0308E_Jaas2LDAPLoginModule_ERR_UNSUPPORTED_ENCRYPTION";
    private static final String ERR_CONNECTION = "ALR0309E_Jaas2LDAPLoginModule_ERR_CONNECTION";
    private static final String ERR_AUTHENTICATION = "ALR0310E_Jaas2LDAPLoginModule_ERR_AUTHENTICATION";
    private static final String ERR_INVALID_FILTER = "ALR0312E_Jaas2LDAPLoginModule_ERR_INVALID_FILTER";
    private static final String ERR_UNSUPPORTED_CRYPTO_ALG = "ALR0313E_Jaas2LDAPLoginModule_ERR_UNSUPPORTED_CRYPTO_ALG";
    private static final String ERR_EMPTY_SEARCHFILTER_PROPERTY = "ALR0314E_Jaas2LDAPLoginModule_ERR_EMPTY_SEARCHFILTER_PROPERTY";
    private static final String ERR_USER_NOT_FOUND = "ALR0320E_Jaas2LDAPLoginModule_ERR_USER_NOT_FOUND";
    private static final String ERR_INVALID_PATERN = "ALR0321E_Jaas2LDAPLoginModule_ERR_INVALID_PATERN";

    // key-store / trust store
    private static final String ERR_EMPTY_KEYSTORE_PROPERTY = "ALR0315E_Jaas2LDAPLoginModule_ERR_EMPTY_KEYSTORE_PROPERTY";
    private static final String ERR_EMPTY_KEYSTORE_PASSWORD_PROPERTY = "ALR0316E_Jaas2LDAPLoginModule_ERR_EMPTY_KEYSTORE_PASSWORD_PROPERTY";
    private static final String ERR_EMPTY_TRUSTTORE_PASSWORD_PROPERTY = "ALR0317E_Jaas2LDAPLoginModule_ERR_EMPTY_TRUSTTORE_PASSWORD_PROPERTY";
    private static final String ERR_EMPTY_TRUSTTORE_PROPERTY = "ALR0318E_Jaas2LDAPLoginModule_ERR_EMPTY_TRUSTTORE_PROPERTY";
    private static final String ERR_UNSUPPORTED_SSL_ENABLED_PROPERTY = "ALR0319E_Jaas2LDAPLoginModule_ERR_UNSUPPORTED_SSL_ENABLED_PROPERTY";

    // constants
    private static final int ENV_SIZE = 11;
    private static final String NAME_CALLBACK_PROMPT_STR = "User name: ";
    private static final String PASSWORD_CALLBACK_PROMPT_STR = "Password: ";

    // local variables
    /** env for administrative (or anonymous) access used for the user search */
    private Hashtable<String, String> envRoot;

    /** env for authenticating and retrieving principals */
    private Hashtable<String, String> envUser;

    /** For search the LDAP atributes in this scope */
    private String rootBase;

    /** The search filter where username is come */
    private String constructedSearchFilter;

    /** configured search filter containing the username placeholder */
    private String searchFilterConf;

    /* access to server infrastructure */
    private CallbackHandler callbackHandler;

    /** use anonymous or not */
    private boolean anonymousRootFlag;

    // logs
    private static String CLASS_NAME = Jaas2LdapLoginModule.class.getName();
    private static Logger logger = Logger.getLogger(Jaas2LdapLoginModule.class.getPackage().getName());
    private static final Level FINER_LEVEL = Level.FINER;

    // debug
    private boolean debugFlag = false;
    private static final String DEBUG_MESS_PREFIX = "[JAAS_2_LDAP_DBG]";
    private static final String CONFIG_STATE_STR = " config: ";
    private static final String LOGIN_STATE_STRING = " pre-login: ";
    private static final String AUTH_STATE_STRING = " authentication: ";
    private static final String SPACED_COLON = " : ";

    private static final String SEARCH_FILTER_STR = "search filter";
    private static final String MAKING_CONNECTION_STR = "Making LDAP connection.";
    private static final String CONNECTION_ESTABLISHED_STR = "Connection established";
    private static final String PERFORMING_USER_SEARCH_STR = "Performing user search";
    private static final String USER_FOUND_STR = "User found";
    private static final String AUTHENTICATING_USER_STR = "Authenticating user.";
    private static final String AUTHENTICATION_SUCCEED_STR = "Authentication Succeed!";

    /**
     * The implementation of standard method initialize from LoginModule interface;
     */
    public void initialize(Subject _subject,
                           CallbackHandler _callbackHandler,
                           Map<String, ?> sharedState,
                           Map<String, ?> options) {

        if (logger.isLoggable(FINER_LEVEL)) {
            Object[] methodParams = { " _subject=", _subject, " _callbackHandler=",
                                     _callbackHandler, " sharedState=", sharedState, "options", options };
            logger.entering(CLASS_NAME, "initialize", methodParams);
        }
        debugFlag = Util.strToBool((String) options.get("debug"));

        callbackHandler = _callbackHandler;
        initParams();
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.exiting(CLASS_NAME, "initialize");
        }
    }

    /**
     * The implementation of standard method login from LoginModule interface;
     */
    public boolean login() throws LoginException {
        String methodName = "login";
        logger.entering(CLASS_NAME, methodName);
        boolean succeeded = false;

        try {
            // user input and request
            Callback[] loginCallback = new Callback[1];
            loginCallback[0] = new NameCallback(NAME_CALLBACK_PROMPT_STR);
            callbackHandler.handle(loginCallback);
            String username = ((NameCallback) loginCallback[0]).getName();

            if (isEmpty(username)) {
                LoginException exp = new com.ibm.lwi.security.exceptions.UserInvalidLoginException(SecurityUtils.getMessage(ERR_INVALID_USERNAME));
                logger.throwing(CLASS_NAME, methodName, exp);
                throw exp;
            }

            // user password input and fetch
            loginCallback[0] = new PasswordCallback(PASSWORD_CALLBACK_PROMPT_STR, false);
            callbackHandler.handle(loginCallback);
            char[] rawPassword = ((PasswordCallback) loginCallback[0]).getPassword();

            if (isEmpty(rawPassword)) {
                PasswordInvalidLoginException e = new PasswordInvalidLoginException(SecurityUtils.getMessage(ERR_INVALID_PASSWORD));
                logger.throwing(CLASS_NAME, methodName, e);
                throw e;
            }

            String _password = new String(rawPassword);
            succeeded = checkUser(username, _password);

        } catch (LoginException le) {
            logger.throwing(CLASS_NAME, methodName, le);
            throw le;
        } catch (Exception e) {
            LoginException le = new LoginException();
            le.initCause(e);
            logger.throwing(CLASS_NAME, methodName, le);
            throw le;
        }

        if (!succeeded) {
            FailedLoginException exp = new FailedLoginException();
            logger.throwing(CLASS_NAME, methodName, exp);
            throw exp;
        }
        logger.exiting(CLASS_NAME, methodName, String.valueOf(succeeded));
        return succeeded;
    }

    /**
     * The logout method is a no-op in this case...
     */
    public boolean logout() throws LoginException {
        logger.entering(CLASS_NAME, "logout");
        logger.exiting(CLASS_NAME, "logout", "true");
        return true;
    }

    /**
     * The abort method is a no-op in this case...
     */
    public boolean abort() throws LoginException {
        logger.entering(CLASS_NAME, "abort");
        logger.exiting(CLASS_NAME, "abort", "true");
        return true;
    }

    /**
     * The commit method is a no-op in this case...
     */
    public boolean commit() throws LoginException {
        logger.entering(CLASS_NAME, "commit");
        logger.exiting(CLASS_NAME, "commit", "true");
        return true;
    }

    /**
     * Initialization of all local parameters of this login module that could be common for many subjects.
     */
    private void initParams() {
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.entering(CLASS_NAME, "initParams");
        }
        String host = getSystemProperty(KEY_HOST, ERR_INVALID_HOST);
        String port = getSystemProperty(KEY_PORT, ERR_INVALID_PORT);
        String ldapUrl = concatString(LDAP_URL_PREFIX, host, COLON_STR, port);

        String root = System.getProperty(KEY_ROOT);
        anonymousRootFlag = isEmpty(root);
        if (logger.isLoggable(FINER_LEVEL) && anonymousRootFlag) {
            logger.logp(FINER_LEVEL, CLASS_NAME, "initParams", "Administrator username property is empty (for " +
                                                               KEY_ROOT + "). " +
                                                               "Setting anonymous access flag to true.");
        }
        String plaintextAdminPass = null;

        if (!anonymousRootFlag) {
            String encryptedPassword = System.getProperty(KEY_PASSWORD);
            if (!isEmpty(encryptedPassword)) {
                plaintextAdminPass = decriptPassword(encryptedPassword);
            } else {
                if (logger.isLoggable(FINER_LEVEL)) {
                    logger.logp(FINER_LEVEL, CLASS_NAME, "initParams", "Administrator password property is empty " +
                                                                       "(for " + KEY_PASSWORD + ").");
                }
                plaintextAdminPass = encryptedPassword;
            }
        }

        rootBase = getSystemProperty(KEY_BASE, ERR_INVALID_BASE);

        try {
            initSearchFiltersParameters();
        } catch (InvalidNameException inex) {
            RuntimeException exp = new RuntimeException(inex);
            logger.throwing(CLASS_NAME, "initParams", exp);
            throw exp;
        } catch (Exception expn) {
            RuntimeException exp = new RuntimeException(expn);
            logger.throwing(CLASS_NAME, "initParams", exp);
            throw exp;
        }
        requestedAttributes = new String[] { DISTINGUISHED_NAME };
       
       boolean ssl_flag = getBooleanProperty(KEY_SSL_ENABLED, ERR_UNSUPPORTED_SSL_ENABLED_PROPERTY);
        if (debugFlag) {
            printDebugMsg(CONFIG_STATE_STR, KEY_HOST, host);
            printDebugMsg(CONFIG_STATE_STR, KEY_PORT, port);
            printDebugMsg(CONFIG_STATE_STR, KEY_ROOT, root);
            printDebugMsg(CONFIG_STATE_STR, KEY_BASE, rootBase); 
            printDebugMsg(CONFIG_STATE_STR, KEY_SSL_ENABLED, String.valueOf(ssl_flag));
        }  
        if (anonymousRootFlag) {
            envRoot = setEnvironment(LDAP_PROVIDER, ldapUrl, SECURITY_LEVEL_NONE, null, null);
        } else {
            // administration environment setting (can authenticate administration account)
            envRoot = setEnvironment(LDAP_PROVIDER, ldapUrl, SECURITY_LEVEL_SIMPLE, root, plaintextAdminPass);
        }
        envRoot.put(Context.REFERRAL, REFERRALS_FORWARD);

       // autenticated user normal setting (no administration is done using this env)
        envUser = setEnvironment(LDAP_PROVIDER, ldapUrl, USER_SECURITY_LEVEL, null, null);
        // ssl
        if (ssl_flag) {
            String pathToKeyStore = USER_DIR + getSystemProperty(KEY_SSL_KEYSTORE, ERR_EMPTY_KEYSTORE_PROPERTY);
            String encripted = getSystemProperty(KEY_SSL_KEYSTORE_PASSWORD, ERR_EMPTY_KEYSTORE_PASSWORD_PROPERTY);
            String keyStorePassword = decriptPassword(encripted);
            String pathToTrustStore = USER_DIR + getSystemProperty(KEY_SSL_TRUSTSTORE, ERR_EMPTY_TRUSTTORE_PROPERTY);
            encripted = getSystemProperty(KEY_SSL_TRUSTSTORE_PASSWORD, ERR_EMPTY_TRUSTTORE_PASSWORD_PROPERTY);
            String trustStorePassword = decriptPassword(encripted);
           if (debugFlag) {
                printDebugMsg(CONFIG_STATE_STR, KEY_SSL_KEYSTORE, pathToKeyStore);
                printDebugMsg(CONFIG_STATE_STR, KEY_SSL_TRUSTSTORE, pathToTrustStore);
            }  
            envRoot.put(Context.SECURITY_PROTOCOL, SECURE_SOCET_LAYER_PROTOCOL_STR);
            envUser.put(Context.SECURITY_PROTOCOL, SECURE_SOCET_LAYER_PROTOCOL_STR);

            System.setProperty(SYS_KEY_SSL_KEYSTORE, pathToKeyStore);
            System.setProperty(SYS_KEY_SSL_KEYSTORE_PASSWORD, keyStorePassword);
            System.setProperty(SYS_KEY_SSL_TRUSTSTORE, pathToTrustStore);
            System.setProperty(SYS_KEY_SSL_TRUSTSTORE_PASSWORD, trustStorePassword);
            
        }
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.exiting(CLASS_NAME, "initParams");
        }
    }

    /**
     * Setting LDAP environment in the form of hashtable for future calls to LDAP user
     * registry. The method sets all mandatory environment properties, rest of the properties 
     * could be set additionally.
     * @param ldapPrvider - the LDAP provider that realizes access to LDAP
     * @param ldapUrl - the fully formed LDAP url 
     * @param securityLevel - authentication mechanism ("none" or "simple")
     * @param user - LDAP user. Not required if anonymous access
     * @param password a plaintext password. Not required if anonymous access.
     */
    private Hashtable<String, String> setEnvironment(String ldapPrvider,
                                                     String ldapUrl,
                                                     String securityLevel,
                                                     String user,
                                                     String password) {
        Hashtable<String, String> environment = new Hashtable<String, String>(ENV_SIZE);
        environment.put(Context.INITIAL_CONTEXT_FACTORY, ldapPrvider);
        environment.put(Context.PROVIDER_URL, ldapUrl);
        environment.put(Context.SECURITY_AUTHENTICATION, securityLevel);
                
        if (!isEmpty(user)) {
            environment.put(Context.SECURITY_PRINCIPAL, user);
        }
        if (password != null) {
            environment.put(Context.SECURITY_CREDENTIALS, password);
        }
        return environment;
    }
     /**
     * Main logic: searches the user in LDAP using the administrative environment,
     * then binds as the found user with the given password.
     * Returns true on success; in case of problems throws exception.
     * 
     * @param username - the log on name of user
     * @param password - checking password 
     */
    private boolean checkUser(String username, String password) throws LoginException {
        if (logger.isLoggable(FINER_LEVEL)) {
            String passwordStr = password == null ? null : "*****";
            Object[] params = { "username: ", username, " password: ", passwordStr };
            logger.entering(CLASS_NAME, "checkUser", params);
        }
        constructedSearchFilter = getSearchFilter(username);

        String distName = null;
        DirContext srchContext = null;
        NamingEnumeration<SearchResult> sre = null;

        try {
            if (debugFlag) {
               printDebugMsg(CONFIG_STATE_STR, SEARCH_FILTER_STR, constructedSearchFilter);
               printDebugMsg(LOGIN_STATE_STRING, MAKING_CONNECTION_STR);
            }
            srchContext = new InitialDirContext(envRoot);
            debug(LOGIN_STATE_STRING, CONNECTION_ESTABLISHED_STR);
             
            SearchControls srchControls = new SearchControls();
            srchControls.setReturningAttributes(requestedAttributes);
            srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            debug(AUTH_STATE_STRING, PERFORMING_USER_SEARCH_STR);
            
            sre = srchContext.search(rootBase,
                                                  constructedSearchFilter, srchControls);

            if (!sre.hasMoreElements()) {
                com.ibm.lwi.security.exceptions.UserInvalidLoginException uile = new com.ibm.lwi.security.exceptions.UserInvalidLoginException(SecurityUtils.getMessage(ERR_USER_NOT_FOUND));
                logger.throwing(CLASS_NAME, "checkUser", uile);
                throw uile;
            }

            SearchResult res = sre.next();
            distName = concatString(res.getName(), STR_COMMA, rootBase);
            debug(AUTH_STATE_STRING, USER_FOUND_STR, distName);
            } catch (NamingException namEx) {
            debug(namEx);
            LoginException exp = new LoginException(SecurityUtils.getMessage(ERR_CONNECTION));
            logger.throwing(CLASS_NAME, "checkUser", exp);
            throw exp;
        } finally {
            try {
                if (sre != null) {
                    sre.close();
                }
            } catch (NamingException closeEx) {
                debug(closeEx);
            }
            try {
                if (srchContext != null) {
                    srchContext.close();
                }
            } catch (NamingException closeEx) {
                debug(closeEx);
            }
        }

        // user authentication part !
        envUser.put(Context.SECURITY_PRINCIPAL, distName);
        envUser.put(Context.SECURITY_CREDENTIALS, password);

        try {
            debug(AUTH_STATE_STRING, AUTHENTICATING_USER_STR);
            DirContext authContext = new InitialDirContext(envUser);
            debug(AUTH_STATE_STRING, AUTHENTICATION_SUCCEED_STR);
            authContext.close();
        } catch (NamingException e) {
            FailedLoginException exp = new FailedLoginException(SecurityUtils.getMessage(ERR_AUTHENTICATION));
            logger.throwing(CLASS_NAME, "checkUser", exp);
            debug(e);
            throw exp;
        }

        if (logger.isLoggable(FINER_LEVEL)) {
            logger.exiting(CLASS_NAME, "checkUser", Boolean.TRUE);
        }
        return true;
    }

    /**
     * Initialize search filter attributes.
     * The filter should be formed in a manner that there exists %v placeholder.
     * @see USERNAME_PLACE_STR
     * @throws InvalidNameException
     * @throws PatternSyntaxException
     */
    private void initSearchFiltersParameters() throws InvalidNameException, PatternSyntaxException {
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.entering(CLASS_NAME, "initSearchFiltersParameters");
        }
        searchFilterConf = getSystemProperty(KEY_SEARCH_FILTER, ERR_EMPTY_SEARCHFILTER_PROPERTY);
        boolean containPattern = false;
        try {
            /* strict containing tested before anything is done */
            containPattern = searchFilterConf.matches(USERNAME_PLACE_STR_REGULAR);
        } catch (PatternSyntaxException pse) {
            logger.logp(Level.SEVERE, CLASS_NAME, "initSearchFiltersParameters", SecurityUtils.getMessage(ERR_INVALID_PATERN,
                                                                                                   USERNAME_PLACE_STR_REGULAR));
            throw pse;
        }
        if (!containPattern) {
            InvalidNameException iexp = new InvalidNameException(SecurityUtils.getMessage(ERR_INVALID_FILTER));
            logger.throwing(CLASS_NAME, "initSearchFiltersParameters", iexp);
            throw iexp;
        }
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.exiting(CLASS_NAME, "initSearchFiltersParameters");
        }
    }

    /**
     * Final search filter construction logic: replacement of first found placeholder %v with user name
     */
    private String getSearchFilter(String username) {
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.entering(CLASS_NAME, "getSearchFilter", username);
        }
        // here the preinitialized searchFilterConf is acting
        String constructedSearchFilter = searchFilterConf.replaceFirst(USERNAME_PLACE_STR,
                                                                       Matcher.quoteReplacement(escapeLdapFilter(username)));
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.exiting(CLASS_NAME, "getSearchFilter", constructedSearchFilter);
        }
        return constructedSearchFilter;
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter (RFC 4515).
     */
    private static String escapeLdapFilter(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    buf.append("\\5c");
                    break;
                case '*':
                    buf.append("\\2a");
                    break;
                case '(':
                    buf.append("\\28");
                    break;
                case ')':
                    buf.append("\\29");
                    break;
                case '\u0000':
                    buf.append("\\00");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Central key values accessor utility (used multiple times in the program)
     * In case of problem (missing property, or empty property value), the method throws runtime exception
     * so then the failure login will be conducted.
     */
    private String getSystemProperty(String key, String message) {
        if (logger.isLoggable(FINER_LEVEL)) {
            logger.entering(CLASS_NAME, "getSystemProperty", concatString("key: ", key,
                                                                          " message: ", message));
        }
        String propertyValue = System.getProperty(key);

        if (isEmpty(propertyValue)) {
            RuntimeException exp = new RuntimeException(SecurityUtils.getMessage(message, key));
            logger.throwing(CLASS_NAME, "getSystemProperty", exp);
            throw exp;
        }
        if (logger.isLoggable(FINER_LEVEL)) {
            // password values are masked in the log
            String loggedValue = key.toLowerCase().contains("password") ? "*****" : propertyValue;
            logger.exiting(CLASS_NAME, "getSystemProperty", loggedValue);
        }
        return propertyValue;
    }
   

    /**
     * Decodes an encoded password into its plaintext form.
     */
    private String decriptPassword(String encripted) {
        String toReturn = null;
        try {
           toReturn = PasswordUtil.decode(encripted);
            return toReturn;
        } catch (InvalidPasswordDecodingException e) {
            RuntimeException exp = new RuntimeException(SecurityUtils.getMessage(ERR_UNSUPPORTED_ENCRYPTION));
            logger.throwing(CLASS_NAME, "decriptPassword", exp);
            throw exp;
        } catch (UnsupportedCryptoAlgorithmException e) {
            RuntimeException exp = new RuntimeException(SecurityUtils.getMessage(ERR_UNSUPPORTED_CRYPTO_ALG));
            logger.throwing(CLASS_NAME, "decriptPassword", exp);
            throw exp;
        }
    }

    /**
     * method dealing with boolean properties
     */
    private static final boolean getBooleanProperty(String key, String errorMessage) {
        String stringBoolean = System.getProperty(key);

        if (!isEmpty(stringBoolean)) {
            if (isTrueString(stringBoolean)) {
                return true;
            } else {
                if (!isFalseString(stringBoolean)) {
                    UnsupportedOperationException uoe = new UnsupportedOperationException(SecurityUtils.getMessage(errorMessage,
                                                                                                             key,
                                                                                                             stringBoolean));
                    logger.throwing(CLASS_NAME, "getBooleanProperty", uoe);
                    throw uoe;
                }
            }
        }
        return false;
    }

    /**
     * Is string equal 'true'
     */
    public static final boolean isTrueString(String str) {
        return STR_TRUE.equalsIgnoreCase(str);
    }

    /**
     * Is string equal 'false'
     */
    public static final boolean isFalseString(String str) {
        return STR_FALSE.equalsIgnoreCase(str);
    }

    /**
     * Emptiness utility
     */
    public static final boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Emptiness utility
     */
    public static final boolean isEmpty(char[] arr) {
        return (arr == null || arr.length == 0);
    }

    /**
     * String concatenator
     */
    private static final String concatString(String str1, String str2, String str3) {
        StringBuffer buf = new StringBuffer();
        buf.append(str1);
        buf.append(str2);
        buf.append(str3);
        return buf.toString();
    }

    /**
     * String concatenator
     */
private static final String concatString(String str1,
                                             String str2,
                                             String str3,
                                             String str4) {
        StringBuffer buf = new StringBuffer();
        buf.append(str1);
        buf.append(str2);
        buf.append(str3);
        buf.append(str4);
        return buf.toString();
    }
    
    /**
     * String concatenator
     */
    private static final String concatString(String str1,
                                             String str2,
                                             String str3,
                                             String str4,
                                             String str5) {
        StringBuffer buf = new StringBuffer();
        buf.append(str1);
        buf.append(str2);
        buf.append(str3);
        buf.append(str4);
        buf.append(str5);
        return buf.toString();
    }
  
    /**
     * Prints debug info when debugging is enabled
     */
    private void debug(String state, String msg) {
        if (debugFlag) {
            printDebugMsg(state, msg);
        }
    }
    
     /**
     * Prints debug info when debugging is enabled
     */
    private void debug(String state, String msg, String param) {
        if (debugFlag) {
            printDebugMsg(state, msg, param);
        }
    }

    /**
     * Central utility for getting of debug info
     */
    private static final void printDebugMsg(String state, String msg) {
        System.out.println(concatString(DEBUG_MESS_PREFIX, state, msg));
    }

    /**
     * Central utility for getting of debug info
     */
    private static final void printDebugMsg(String state, String msg, String param) {
        System.out.println(concatString(DEBUG_MESS_PREFIX, state, msg, SPACED_COLON, param));
    }

    /**
     * Prints exception details when debugging is enabled
     */
    private void debug(Exception exp) {
        if (debugFlag && exp != null) {
            System.out.println(DEBUG_MESS_PREFIX + SPACED_COLON);
            System.out.println("[message] " + exp.getMessage());
            System.out.println("[stack trace] ");
            exp.printStackTrace();
        }
    }
}

/*
 * Holds the shared string constants of the web container: identifiers, extension point names,
 * trace settings, the system property names read at startup, the keys of the resolved
 * configuration, and names used for SSL, file-based settings and single sign-on.
 * WebContainerConfigMgr pairs each ENV_KEY_* name with a KEY_* name, reading the first from system
 * properties and storing under the second.
 */
package com.ibm.pvc.internal.webcontainer;

/**
 * Every field except DEFAULT_CIPHERS is a compile-time constant, which Java copies into each class
 * that uses it, so a change here reaches those classes only once they are recompiled.
 */
public class WebContainerConstants {

    /**
     * Also stored as the service.pid default in WebContainerConfigMgr and used as the prefix of
     * the extension identifiers below, so changing it renames those as well.
     */
    public final static String WEBCONTAINER_PID = "com.ibm.pvc.webcontainer"; //$NON-NLS-1$
    public final static String WEBCONTAINER_NAME = "Lotus Expeditor Web Container"; //$NON-NLS-1$
    public final static String WEBCONTAINER_ACCEPTOR_ID = "com.ibm.ws.runtime.WebContainerImpl"; //$NON-NLS-1$
    public final static String PORTLETCONTAINER_ID = "com.ibm.rcp.portletcontainer"; //$NON-NLS-1$

    /**
     * Concatenated at compile time, giving WEBCONTAINER_PID followed by ".application", so it
     * follows any change to WEBCONTAINER_PID.
     */
    public final static String WEBCONTAINER_EXTENSION_ID = WEBCONTAINER_PID + ".application"; //$NON-NLS-1$
    public final static String PARAM_CONTEXT_ROOT = "contextRoot"; //$NON-NLS-1$
    public final static String PARAM_CONTENT_LOCATION = "contentLocation"; //$NON-NLS-1$
    public final static String PARAM_PORTLET_OPTIONS = "portletOptions"; //$NON-NLS-1$

    public final static String AUTHENGINE_EXTENSION_ID = WEBCONTAINER_PID + ".authengine"; //$NON-NLS-1$
    public final static String AUTHENGINE_ELEMENT = "authEngine"; //$NON-NLS-1$
    public final static String AUTHENGINE_ATTRIBUTE = "class"; //$NON-NLS-1$
    public final static String JSPCOMPILER_EXTENSION_ID = WEBCONTAINER_PID + ".internal.jspcompiler"; //$NON-NLS-1$
    public final static String JSPCOMPILER_ELEMENT = "jspCompiler"; //$NON-NLS-1$
    public final static String JSPCOMPILER_ATTRIBUTE = "class"; //$NON-NLS-1$
    public final static String CHFWPROVIDER_EXTENSION_ID = "com.ibm.rcp.channelframework.internal.provider"; //$NON-NLS-1$

    /**
     * Both are passed to Tr.register by WebContainerConfigMgr to set up its trace component.
     */
    public final static String TRACE_GROUP="Web Container"; //$NON-NLS-1$
    public final static String MSG_FILE="com.ibm.pvc.webcontainer.resources.messages"; //$NON-NLS-1$


    // These are environment properties which can be set.
    public final static String ENV_KEY_HTTPPORT = "com.ibm.pvc.webcontainer.port"; //$NON-NLS-1$
    public final static String ENV_KEY_HTTPSPORT = "com.ibm.pvc.webcontainer.port.secure"; //$NON-NLS-1$
    public final static String ENV_KEY_HTTPTIMEOUT = "com.ibm.pvc.webcontainer.http.timeout"; //$NON-NLS-1$
    public final static String ENV_KEY_HTTPADDRESS = "com.ibm.pvc.webcontainer.http.address"; //$NON-NLS-1$
    public final static String ENV_KEY_MINTHREADS = "com.ibm.pvc.webcontainer.http.minThreads"; //$NON-NLS-1$
    public final static String ENV_KEY_MAXTHREADS = "com.ibm.pvc.webcontainer.http.maxThreads"; //$NON-NLS-1$
    public final static String ENV_KEY_MAXKEEPALIVECONNECTIONS = "com.ibm.pvc.webcontainer.http.maxKeepAliveConnections"; //$NON-NLS-1$
    public final static String ENV_KEY_MAXKEEPALIVEREQUESTS = "com.ibm.pvc.webcontainer.http.maxKeepAliveRequests"; //$NON-NLS-1$
    public final static String ENV_KEY_MAXKEEPALIVETIMEOUT = "com.ibm.pvc.webcontainer.http.maxKeepAliveTimeout"; //$NON-NLS-1$
    public final static String ENV_KEY_SESSIONCOOKIENAME = "com.ibm.pvc.webcontainer.http.sessionCookieName"; //$NON-NLS-1$
    public final static String ENV_KEY_SESSIONGLOBALTIMEOUT = "com.ibm.pvc.webcontainer.http.sessionGlobalTimeout"; //$NON-NLS-1$
    public final static String ENV_KEY_STATICFILEDIR = "com.ibm.pvc.webcontainer.staticFileDirectory"; //$NON-NLS-1$
    public final static String ENV_KEY_USELOCALADDRESS = "com.ibm.pvc.webcontainer.useLocalAddress"; //$NON-NLS-1$


    // Keys of the resolved configuration.
    public final static String KEY_HTTPPORT = "http.port"; //$NON-NLS-1$
    public final static String KEY_HTTPSPORT = "https.port"; //$NON-NLS-1$
    public final static String KEY_HTTPTIMEOUT = "http.timeout"; //$NON-NLS-1$
    public final static String KEY_HTTPADDRESS = "http.address"; //$NON-NLS-1$
    public final static String KEY_MINTHREADS = "http.minThreads"; //$NON-NLS-1$
    public final static String KEY_MAXTHREADS = "http.maxThreads"; //$NON-NLS-1$
    public final static String KEY_MAXKEEPALIVECONNECTIONS = "http.maxKeepAliveConnections"; //$NON-NLS-1$
    public final static String KEY_MAXKEEPALIVEREQUESTS = "http.maxKeepAliveRequests"; //$NON-NLS-1$
    public final static String KEY_MAXKEEPALIVETIMEOUT = "http.maxKeepAliveTimeout"; //$NON-NLS-1$
    public final static String KEY_SESSIONCOOKIENAME = "http.sessionCookieName"; //$NON-NLS-1$
    public final static String KEY_SESSIONGLOBALTIMEOUT = "http.sessionGlobalTimeout"; //$NON-NLS-1$
    public final static String KEY_USELOCALADDRESS = "http.useLocalAddress"; //$NON-NLS-1$

    /**
     * Spelled differently from the KEY_* entries above, so they are separate names, not aliases of
     * those keys.
     */
    public final static String MAX_KEEP_ALIVE_REQUESTS = "MaxKeepAliveRequests"; //$NON-NLS-1$
    public final static String MAX_KEEP_ALIVE_CONNECTIONS = "MaxKeepAliveConnections"; //$NON-NLS-1$
    public final static String CONNECTION_KEEP_ALIVE_TIMEOUT = "ConnectionKeepAliveTimeout"; //$NON-NLS-1$
    public final static String CONNECTION_IO_TIMEOUT = "ConnectionIOTimeout"; //$NON-NLS-1$

    /**
     * The com.ibm.ssl.* strings below are property names only; none of these constants holds a
     * store path, type or password value.
     */
    public final static String SSL_CONFIG_FILE = "webcontainer.properties"; //$NON-NLS-1$
    public final static String SSL_CONFIG_FILE_HEADER = "Web Container SSL configuration properties"; //$NON-NLS-1$
    public final static String SSL_CONFIG_FILE_PROPERTY = "com.ibm.pvc.webcontainer.ssl.configfile"; //$NON-NLS-1$
    public final static String SSL_ENABLED = "sslEnabled"; //$NON-NLS-1$
    public final static String KEY_STORE = "com.ibm.ssl.keyStore"; //$NON-NLS-1$
    public final static String KEY_STORE_PASSWORD = "com.ibm.ssl.keyStorePassword"; //$NON-NLS-1$
    public final static String KEY_STORE_TYPE = "com.ibm.ssl.keyStoreType"; //$NON-NLS-1$
    public final static String TRUST_STORE = "com.ibm.ssl.trustStore"; //$NON-NLS-1$
    public final static String TRUST_STORE_PASSWORD = "com.ibm.ssl.trustStorePassword"; //$NON-NLS-1$
    public final static String TRUST_STORE_TYPE = "com.ibm.ssl.trustStoreType"; //$NON-NLS-1$
    public final static String PROTOCOL= "com.ibm.ssl.protocol"; //$NON-NLS-1$
    public final static String CLIENT_AUTHENTICATION = "com.ibm.ssl.clientAuthentication"; //$NON-NLS-1$

    /**
     * The first three file paths are relative and start with META_INF_DIR, and each is paired by
     * name with a *_PROPERTY constant; the vhost and channel framework entries have only the
     * property name.
     */
    public final static String MIMEMAP_CONFIG_FILE = "META-INF/mimemap.properties"; //$NON-NLS-1$
    public final static String MIMEMAP_CONFIG_FILE_PROPERTY = "com.ibm.pvc.webcontainer.mimemap.configfile"; //$NON-NLS-1$
    public final static String ENCODING_CONFIG_FILE = "META-INF/encoding.properties"; //$NON-NLS-1$
    public final static String ENCODING_CONFIG_FILE_PROPERTY = "com.ibm.pvc.webcontainer.encoding.configfile"; //$NON-NLS-1$
    public final static String CONVERTER_CONFIG_FILE = "META-INF/converter.properties"; //$NON-NLS-1$
    public final static String CONVERTER_CONFIG_FILE_PROPERTY = "com.ibm.pvc.webcontainer.converters.configfile"; //$NON-NLS-1$
    public final static String VHOST_CONFIG_FILE_PROPERTY = "com.ibm.pvc.webcontainer.vhost.configfile"; //$NON-NLS-1$
    public final static String CHANNELFW_CONFIG_FILE_PROPERTY = "com.ibm.rcp.channelframework.configfile"; //$NON-NLS-1$
    public final static String USE_LOCAL_ADDRESS = "useLocalAddress"; //$NON-NLS-1$

    /**
     * Directory prefixes end in '/', so a file name can be appended directly; WEB_CLASSES_DIR
     * spells out WEB_INF_DIR plus "classes/" rather than deriving it, so the two must be changed
     * together.
     */
    public final static String META_INF_DIR = "META-INF/"; //$NON-NLS-1$
    public final static String WEB_INF_DIR = "WEB-INF/"; //$NON-NLS-1$
    public final static String WEB_CLASSES_DIR = "WEB-INF/classes/"; //$NON-NLS-1$

    public final static String AUTO_RESPONSE_ENCODING = "autoResponseEncoding"; //$NON-NLS-1$
    public final static String AUTO_REQUEST_ENCODING = "autoRequestEncoding"; //$NON-NLS-1$
    public final static String TRANSPORT_SECURITY_ENABLED = "transportSecurityEnabled"; //$NON-NLS-1$
    public final static String FILE_SERVING_ENABLED = "fileServingEnabled"; //$NON-NLS-1$
    public final static String SSO_ENABLED = "com.ibm.pvc.webcontainer.ssoEnabled"; //$NON-NLS-1$
    public final static String COOKIE_PATH = "com.ibm.pvc.webcontainer.sso.cookiePath"; //$NON-NLS-1$
    public final static String COOKIE_DOMAIN = "com.ibm.pvc.webcontainer.sso.cookieDomain"; //$NON-NLS-1$
    public final static String LTPA_TOKEN = "LtpaToken"; //$NON-NLS-1$
    public final static String SESSION_TOKEN_DELIMITER = "[#AV96XX?]"; //$NON-NLS-1$

    // Default SSL protocol
    public final static String DEFAULT_PROTOCOL = "TLS"; //$NON-NLS-1$

    //                                SSLv3 with DHE_DSS_AES_128_CBC_SHA
    public final static String[] DEFAULT_CIPHERS = new String[] {
        "SSL_DHE_DSS_WITH_AES_128_CBC_SHA",  //$NON-NLS-1$
//      SSLv3 with DHE_RSA_AES_128_CBC_SHA          SSLv3 with DHE_RSA_AES_256_CBC_SHA
        "SSL_DHE_RSA_WITH_AES_128_CBC_SHA", "SSL_DHE_RSA_WITH_AES_256_CBC_SHA" //$NON-NLS-1$ //$NON-NLS-2$
    };
}

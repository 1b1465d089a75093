package com.ibm.ws.http.channel.matcher.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.genericbnf.impl.QuickCaseInsensitiveMatcher;
import com.ibm.wsspi.http.channel.HttpConstants;
import com.ibm.wsspi.http.channel.values.ConnectionValues;

/**
 * Matcher for the Connection header values.
 * 
 */
public class ConnectionMatcher extends QuickCaseInsensitiveMatcher {
    
    /** Trace handle */
    private static final TraceComponent tc = Tr.register(
            ConnectionMatcher.class,
            "HTTPChannel",
            "com.ibm.ws.http.channel.resources.httpchannelmessages");
    /** Local instance of this singleton class */
    private static volatile ConnectionMatcher myInstance = null;
    
    /**
     * Constructor.
     * 
     */
    private ConnectionMatcher() {
        // want to see all messages in a match
        super(true);
        // init runs here, once, when the single instance is built, so the stored values are loaded
        // before getRef returns it.
        init();
    }

    /**
     * Create the singleton in this method.
     * 
     */
    private static synchronized void createSingleton() {
        // Checked again under the class lock, so two threads that both saw null in getRef build
        // only one matcher.
        if (null == myInstance) {
            myInstance = new ConnectionMatcher();
        }
    }

    /**
     * Factory method for getting a reference to this class object.
     * 
     * @return ConnectionMatcher
     */
    public static final ConnectionMatcher getRef() {
        // The unlocked check lets every call after the first skip the lock.
        if (null == myInstance) {
            createSingleton();
        }
        return myInstance;
    }

    /**
     * Match the incoming String value against the known set of ConnectionValues
     * stored in this matcher.
     * 
     * @param in
     * @return ConnectionValues
     */
    public ConnectionValues matchConnection(String in) {
        // init adds only ConnectionValues, so this cast holds. A miss comes back as null, which
        // casts without error.
        return (ConnectionValues) super.match(in);
    }

    /**
     * Match the incoming StringBuffer value against the known set of
     * ConnectionValues stored in this matcher.
     * 
     * @param in
     * @return ConnectionValues
     */
    public ConnectionValues matchConnection(StringBuffer in) {
        return (ConnectionValues) super.match(in);
    }

    /**
     * Match the incoming byte array against the known set of ConnectionValues
     * stored in this matcher.
     * 
     * @param bArray
     * @return ConnectionValues
     */
    public ConnectionValues matchConnection(byte[] bArray) {
        return (ConnectionValues) super.match(bArray);
    }

    /**
     * Initialize the matcher with all known ConnectionValues.
     * 
     * @see com.ibm.ws.genericbnf.impl.QuickCaseInsensitiveMatcher#init()
     */
    public void init() {
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Initializing the Connection matcher");
        }

        // Reading this static field makes the JVM initialize HttpConstants before getAllKeys is
        // called. The value itself is never used.
        @SuppressWarnings("unused")
        ConnectionValues vals = HttpConstants.CONN_NOTSET;

        java.util.List<ConnectionValues> list = ConnectionValues.getAllKeys();
        for (ConnectionValues value : list) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "Matcher storing " + value);
            }
            super.add(value);
        }
        // super.init runs only after every value is added, so it works on the full set.
        super.init();
    }
 
    /**
     * Main method for test purposes.
     * 
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Started");
        ConnectionMatcher cm = ConnectionMatcher.getRef();
        ConnectionValues cv = null;
        System.out.println("matching...");
        System.out.println();

        System.out.println("Following should find matches...");
        cv = cm.matchConnection("Close");
        System.out.println("Matching (String) Close " + cv);

        // The matcher ignores case, so mixed-case input like this is expected to match.
        String in1 = "KEEP-alive";
        cv = cm.matchConnection(in1);
        System.out.println("Matching (String) " + in1 + " " + cv);

        String in2 = "Keep-ALIVE";
        cv = cm.matchConnection(in2.getBytes());
        System.out.println("Matching (byte[]) " + in2 + " " + cv);

        System.out.println();
        System.out.println("Following should return null responses...");
        // Not a known Connection value, so the printed result should be null.
        String in3 = "Staying-Alive";
        cv = cm.matchConnection(new StringBuffer(in3));
        System.out.println("Matching (StringBuffer) " + in3 + " " + cv);
    }
}

package com.ibm.ws.http.channel.matcher.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.genericbnf.impl.QuickCaseSensitiveMatcher;
import com.ibm.wsspi.http.channel.HttpConstants;
import com.ibm.wsspi.http.channel.values.MethodValues;

/**
 * Implementation of a matcher for all of the HTTP known methods.
 * 
 */
public class MethodMatcher extends QuickCaseSensitiveMatcher {
    
    /** Trace handle */
    private static final TraceComponent tc = Tr.register(
            MethodMatcher.class,
            "HTTPChannel",
            "com.ibm.ws.http.channel.resources.httpchannelmessages");
    /** Singleton instance */
    private static volatile MethodMatcher myInstance = null;
     
    /**
     * Constructor.
     * 
     */
    private MethodMatcher() {
        // This matcher is case-sensitive. Values are loaded once, here, when the single instance
        // is built.
        init();
    }

    /**
     * Create the single instance of this class.
     * 
     */
    private static synchronized void createSingleton() {
        // Checked again under the class lock, so two threads racing through getRef build only one
        // matcher.
        if (null == myInstance) {
            myInstance = new MethodMatcher();
        }
    }

    /**
     * Get the reference to the single instance of this class.
     * 
     * @return MethodMatcher
     */
    public static final MethodMatcher getRef() {
        // The unlocked check lets every call after the first skip the lock.
        if (null == myInstance) {
            createSingleton();
        }
        return myInstance;
    }

    /**
     * Match method for a String object.
     * 
     * @param in
     * @return MethodValues
     */
    public MethodValues matchMethod(String in) {
        // Only MethodValues are added in init, so the cast holds. A null result means no match.
        return (MethodValues) super.match(in);
    }

    /**
     * Match method for a StringBuffer object.
     * 
     * @param in
     * @return MethodValues
     */
    public MethodValues matchMethod(StringBuffer in) {
        return (MethodValues) super.match(in);
    }

    /**
     * Match method for a byte array object.
     * 
     * @param in
     * @return MethodValues
     */
    public MethodValues matchMethod(byte[] in) {
        return (MethodValues) super.match(in);
    }

    /**
     * Initialize the matcher with MethodValues constants.
     * 
     * @see com.ibm.ws.genericbnf.impl.QuickCaseSensitiveMatcher#init()
     */
    public void init() {

        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Initializing the Method matcher");
        }

        // Reading this static field makes the JVM initialize HttpConstants before getAllKeys is
        // called. The value itself is never used.
        @SuppressWarnings("unused")
        MethodValues vals = HttpConstants.METHOD_GET;

        java.util.List<MethodValues> list = MethodValues.getAllKeys();
        for (MethodValues value : list) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "Matcher storing " + value);
            }
            super.add(value);
        }
        // Called after all adds, so it works on the complete method set.
        super.init();
    }

    /**
     * Main method for unit testing purposes.
     * 
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Started");

        MethodMatcher mm = MethodMatcher.getRef();
        MethodValues mv = null;
        System.out.println("matching...");
        System.out.println();

        System.out.println("Following should find matches...");
        mv = mm.matchMethod("POST");
        System.out.println("Matching (String) POST " + mv);

        String in1 = "GET";
        mv = mm.matchMethod(in1);
        System.out.println("Matching (String) " + in1 + " " + mv);

        String in2 = "CONNECT";
        mv = mm.matchMethod(in2.getBytes());
        System.out.println("Matching (byte[]) " + in2 + " " + mv);

        System.out.println();
        System.out.println("Following should return null responses...");
        String in3 = "Disconnect";
        mv = mm.matchMethod(new StringBuffer(in3));
        System.out.println("Matching (StringBuffer) " + in3 + " " + mv);

        // Case matters here, so "Options" and "gET" below are expected to return null even though
        // they differ from known methods only in case.
        String in4 = "Options";
        mv = mm.matchMethod(in4.getBytes());
        System.out.println("Matching (byte[]) " + in4 + " " + mv);

        String in5 = "gET";
        mv = mm.matchMethod(in5);
        System.out.println("Matching (String) " + in5 + " " + mv);

        String in6 = "$wsZIP";
        mv = mm.matchMethod(in6);
        System.out.println("Matching (String) " + in6 + " " + mv);
    }
}

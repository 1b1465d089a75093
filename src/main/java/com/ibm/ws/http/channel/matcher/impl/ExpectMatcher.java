package com.ibm.ws.http.channel.matcher.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.genericbnf.impl.BinaryHeaderNode;
import com.ibm.ws.genericbnf.impl.QuickCaseInsensitiveMatcher;
import com.ibm.wsspi.http.channel.HttpConstants;
import com.ibm.wsspi.http.channel.values.ExpectValues;

/**
 * Implementation of the single instance Expect header matcher.
 * 
 */
public class ExpectMatcher extends QuickCaseInsensitiveMatcher {
    
    /** Trace handle */
    private static final TraceComponent tc = Tr.register(
            ExpectMatcher.class,
            "HTTPChannel",
            "com.ibm.ws.http.channel.resources.httpchannelmessages");
    /** Handle to the instance */
    private static volatile ExpectMatcher myInstance = null;
    /** Handle to the binary header node tree for values starting with '1' */
    private BinaryHeaderNode oneNode = new BinaryHeaderNode('1', true);

    /**
     * Constructor.
     * 
     */
    private ExpectMatcher() {
        // Java runs the oneNode field initializer after this super call and before init, so
        // oneNode is non-null when init uses it.
        super(true); // store all matches 
        // Loads the values once, when the single instance is built.
        init();
    }

    /**
     * Method to create the single instance of this class.
     * 
     */
    private static synchronized void createSingleton() {
        // Checked again under the class lock, so two threads racing through getRef create only one
        // matcher.
        if (null == myInstance) {
            myInstance = new ExpectMatcher();
        }
    }

    /**
     * Routine for retrieving a reference to this singleton class.
     * 
     * @return ExpectMatcher
     */
    public static final ExpectMatcher getRef() {
        // The unlocked check avoids the lock on every call after the first.
        if (null == myInstance) {
            createSingleton();
        }
        return myInstance;
    }

    /**
     * Entry point for matching a String object.
     * 
     * @param in
     * @return ExpectValues
     */
    public ExpectValues matchExpect(String in) {
        // Only ExpectValues are added in init, so the cast holds. A miss returns null.
        return (ExpectValues) super.match(in);
    }

    /**
     * Entry point for matching a StringBuffer object.
     * 
     * @param in
     * @return ExpectValues
     */
    public ExpectValues matchExpect(StringBuffer in) {
        return (ExpectValues) super.match(in);
    }

    /**
     * Entry point for matching a byte array.
     * 
     * @param in
     * @return ExpectValues
     */
    public ExpectValues matchExpect(byte[] in) {
        return (ExpectValues) super.match(in);
    }

    /**
     * Check for the '1' starting character first, otherwise use the
     * default node lookup.
     * 
     * @see com.ibm.ws.genericbnf.impl.QuickCaseInsensitiveMatcher#getNode(int,
     *      boolean)
     */
    protected BinaryHeaderNode getNode(int c, boolean bUpper) {
        // A leading '1' is routed to oneNode instead of the default lookup. Digits have no case,
        // so bUpper is not consulted for it. Every other character goes to super.getNode.
        if ('1' == c) {
            return oneNode;
        }
        return super.getNode(c, bUpper);
    }

    /**
     * Load up the matcher with known Expect header values.
     * 
     * @see com.ibm.ws.genericbnf.impl.QuickCaseInsensitiveMatcher#init()
     */
    public void init() {
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Initializing the Expect matcher");
        }

        // Reading this static field makes the JVM initialize HttpConstants before getAllKeys is
        // called. The value itself is never used.
        @SuppressWarnings("unused")
        ExpectValues vals = HttpConstants.EXPECT_100CONTINUE;

        java.util.List<ExpectValues> list = ExpectValues.getAllKeys();
        for (ExpectValues value : list) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "Matcher storing " + value);
            }
            super.add(value);
        }
        // The '1' tree is initialized by its own call just below, after all values have been
        // added.
        super.init();
        // now initialize the '1' node tree
        oneNode.init();
    }

    /**
     * Method for unit testing purposes only.
     * 
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Started");

        ExpectMatcher em = ExpectMatcher.getRef();
        ExpectValues ev = null;
        System.out.println("matching...");
        System.out.println();

        System.out.println("Following should find matches...");
        String in1 = "100-continue";
        ev = em.matchExpect(in1);
        System.out.println("Matching (String) " + in1 + " " + ev);

        String in1_1 = "100-CONTINUE";
        ev = em.matchExpect(in1_1);
        System.out.println("Matching (String) " + in1_1 + " " + ev);

        String in2 = "100-cOnTiNuE";
        ev = em.matchExpect(in2.getBytes());
        System.out.println("Matching (byte[]) " + in2 + " " + ev);

        System.out.println();
        System.out.println("Following should return null responses...");
        // This shares the leading '1' with 100-continue but is not a known value, so null is
        // expected.
        String in3 = "101-continue";
        ev = em.matchExpect(new StringBuffer(in3));
        System.out.println("Matching (StringBuffer) " + in3 + " " + ev);
        
        // Does not start with '1', so it takes the default lookup. Null is expected.
        String in4 = "me";
        ev = em.matchExpect(in4.getBytes());
        System.out.println("Matching (byte[]) " + in4 + " " + ev);
    }
}

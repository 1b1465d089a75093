/*
 * Builds one shared matcher that maps HTTP header names to HttpHeaderKeys constants. getRef
 * creates the instance lazily through a synchronized helper. The constructor fills the matcher by
 * calling init, which adds each key from HttpHeaderKeys.getAllKeys and then runs the parent init.
 * main calls matchHeader with String, StringBuffer and byte array input. Its inputs include
 * mixed-case names, unlisted names, and names holding CR or LF, which it expects to raise
 * IllegalArgumentException.
 */
package com.ibm.ws.http.channel.matcher.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.genericbnf.impl.QuickHeaderMatcher;
import com.ibm.wsspi.http.channel.HttpConstants;
import com.ibm.wsspi.http.channel.values.HttpHeaderKeys;

/**
 * Implementation of the HTTP Header matcher.
 * 
 */
public class HttpHeaderMatcher extends QuickHeaderMatcher {
    
    /** Trace handle */
    private static final TraceComponent tc = Tr.register(
            HttpHeaderMatcher.class,
            "HTTPChannel",
            "com.ibm.ws.http.channel.resources.httpchannelmessages");
    /** Instance of this singleton */
    private static volatile HttpHeaderMatcher myInstance = null;

    /**
     * Constructor.
     * 
     */
    private HttpHeaderMatcher() {
        // The instance is handed out by getRef only after this call has loaded every key, so
        // callers never see an empty matcher.
        init();
    }

    /**
     * Create the single instance of this class.
     * 
     */
    private static synchronized void createSingleton() {
        // The null check is repeated under the class lock, so two threads that both saw null in
        // getRef create just one instance.
        if (null == myInstance) {
            myInstance = new HttpHeaderMatcher();
        }
    }

    /**
     * Access to the instance reference.
     * 
     * @return HttpHeaderMatcher
     */
    public static final HttpHeaderMatcher getRef() {
        // This first check takes no lock. Because the field is volatile, later calls see the
        // finished instance and skip the synchronized path.
        if (null == myInstance) {
            createSingleton();
        }
        return myInstance;
    }

    /**
     * Load up the matcher with HttpHeaderKeys constants.
     * 
     * @see com.ibm.ws.genericbnf.impl.QuickHeaderMatcher#init()
     */
    public void init() {

        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Initializing HTTP header matcher");
        }

        @SuppressWarnings("unused")
        HttpHeaderKeys vals = HttpConstants.HDR_ACCEPT;

        java.util.List<HttpHeaderKeys> list =
                HttpHeaderKeys.getAllKeys();

        for (HttpHeaderKeys hdr : list) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "Matcher storing " + hdr);
            }
            // Every key is added before super.init below, so the parent's setup runs over the
            // complete set.
            add(hdr);
        }
        super.init();
    }
        
    /**
     * Main test method.
     * 
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Started");
        HttpHeaderMatcher hm = HttpHeaderMatcher.getRef();
        HttpHeaderKeys hdr = null;

        System.out.println();
        System.out.println("The following should find matches...");

        String in1 = "Connection";
        hdr = hm.matchHeader(in1);
        System.out.println("Matching " + in1 + " (String) " + hdr);

        StringBuffer in2 = new StringBuffer("Accept");
        hdr = hm.matchHeader(in2);
        System.out.println("Matching " + in2 + " (StringBuffer) " + hdr);

        // Mixed-case spellings such as "CACHE-control" and "conTENT-LenGTH" are listed among the
        // inputs expected to find a match.
        String in3 = "CACHE-control";
        hdr = hm.matchHeader(in3.getBytes());
        System.out.println("Matching " + in3 + " (byte[]) " + hdr);

        String in4 = "conTENT-LenGTH";
        hdr = hm.matchHeader(in4);
        System.out.println("Matching " + in4 + " (String) " + hdr);
        
        String in5 = "$WSZIP";
        hdr = hm.matchHeader(in5.getBytes());
        System.out.println("Matching " + in5 + " (byte[]) " + hdr);
        
        System.out.println();
        System.out.println("The following should return NO_MATCH...");
        
        String in6 = "mySuperHeader";
        hdr = hm.matchHeader(in6);
        System.out.println("Matching " + in6 + " (String) " + hdr);
        
        StringBuffer in7 = new StringBuffer("yourSpectacularHeader");
        hdr = hm.matchHeader(in7);
        System.out.println("Matching " + in7 + " (StringBuffer) " + hdr);
        
        // The three inputs put CR or LF at positions 4, 2 and 1, the numbers printed beside each
        // caught message.
        try {
            // should throw an exception
            hm.matchHeader("test\r\n");
        } catch(IllegalArgumentException ex) {
            System.out.println("CRLF found with string (4): " + ex.getMessage());
        }
        
        try {
            // should throw an exception
            hm.matchHeader("te\rst".getBytes());
        } catch(IllegalArgumentException ex) {
            System.out.println("CRLF found with bytes (2): " + ex.getMessage());
        }
        
        try {
            // should throw an exception
            hm.matchHeader(new StringBuffer("t\nest"));
        } catch(IllegalArgumentException ex) {
            System.out.println("CRLF found with stringbuffer (1): " + ex.getMessage());
        }
    }
}

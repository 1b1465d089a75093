package com.ibm.ws.http.channel.matcher.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.genericbnf.impl.QuickCaseInsensitiveMatcher;
import com.ibm.wsspi.http.channel.HttpConstants;
import com.ibm.wsspi.http.channel.values.ContentEncodingValues;

/**
 * This is the singleton matcher for the Content-Encoding header.
 * 
 */
public class ContentEncodingMatcher extends QuickCaseInsensitiveMatcher {
    
    /** Trace handle */
    private static final TraceComponent tc = Tr.register(
            ContentEncodingMatcher.class,
            "HTTPChannel",
            "com.ibm.ws.http.channel.resources.httpchannelmessages");
    /** Local instance of this singleton class */
    private static volatile ContentEncodingMatcher myInstance = null;
    
    /**
     * Private constructor.
     * 
     */
    private ContentEncodingMatcher() {
        // let's see all messages when we match against this data
        super(true);
        // Values are loaded here, once, when the single instance is built.
        init();
    }

    /**
     * Method used to create the single instance of this class.
     * 
     */
    private static synchronized void createSingleton() {
        // Checked again under the class lock, so concurrent first callers of getRef create only
        // one matcher.
        if (null == myInstance) {
            myInstance = new ContentEncodingMatcher();
        }
    }

    /**
     * Access to this singleton class' reference.
     * 
     * @return ContentEncodingMatcher
     */
    public static final ContentEncodingMatcher getRef() {
        // After the first call, this unlocked check skips the lock.
        if (null == myInstance) {
            createSingleton();
        }
        return myInstance;
    }

    /**
     * Flexible matching method, when have a String object to match against the
     * messages in this matcher data.
     * 
     * @param in
     * @return ContentEncodingValues
     */
    public ContentEncodingValues matchContentEncoding(String in) {
        // Only ContentEncodingValues are added in init, so the cast holds. A null result means no
        // match.
        return (ContentEncodingValues) super.match(in);
    }

    /**
     * Flexible matching method, when have a StringBuffer object to match
     * against the messages in this matcher data.
     * 
     * @param in
     * @return ContentEncodingValues
     */
    public ContentEncodingValues matchContentEncoding(StringBuffer in) {
        return (ContentEncodingValues) super.match(in);
    }

    /**
     * Flexible matching method, when have a byte array object to match against
     * the messages in this matcher data.
     * 
     * @param in
     * @return ContentEncodingValues
     */
    public ContentEncodingValues matchContentEncoding(byte[] in) {
        return (ContentEncodingValues) super.match(in);
    }

    /**
     * Initialize the matcher using the ContentEncodingValues constants.
     * 
     * @see com.ibm.ws.genericbnf.impl.QuickCaseInsensitiveMatcher#init()
     */
    public void init() {

        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Initializing the Content-Encoding matcher");
        }

        // Reading this static field makes the JVM initialize HttpConstants before getAllKeys is
        // called. The value itself is never used.
        @SuppressWarnings("unused")
        ContentEncodingValues ce = HttpConstants.CONTENT_ENCODING_COMPRESS;

        java.util.List<ContentEncodingValues> list = ContentEncodingValues.getAllKeys();
        for (ContentEncodingValues value : list) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "Matcher storing " + value);
            }
            super.add(value);
        }
        // Called after all adds, so it works on the complete value set.
        super.init();
    }

    /**
     * Main method for testing purposes.
     * 
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Started");

        ContentEncodingMatcher cm = ContentEncodingMatcher.getRef();
        ContentEncodingValues ce = null;
        System.out.println("matching...");
        System.out.println();

        System.out.println("Following should find matches...");
        ce = cm.matchContentEncoding("gzip");
        System.out.println("Matching (String) gzip " + ce);

        String in1 = "x-compress";
        ce = cm.matchContentEncoding(in1);
        System.out.println("Matching (String) " + in1 + " " + ce);

        // Case is ignored, so this is expected to match the identity value.
        String in2 = "ideNTITY";
        ce = cm.matchContentEncoding(in2.getBytes());
        System.out.println("Matching (byte[]) " + in2 + " " + ce);

        // and now manually...
        String in3 = "compress, x-gzip";
        // This matches one token of a list. In "compress, x-gzip", offset 10 is the 'x' after ",
        // ", and length 6 covers exactly "x-gzip".
        System.out.println("Matching: " + cm.match(in3.getBytes(), 10, 6));

        System.out.println();
        System.out.println("Following should return null responses...");
        String in4 = "super-content";
        ce = cm.matchContentEncoding(new StringBuffer(in4));
        System.out.println("Matching (StringBuffer) " + in4 + " " + ce);
    }
}

package com.ibm.estimatorhelpers;

import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Class representing a dedicated servlet thread's request, and assorted useful components. 
 */
public abstract class BasicThreadRequestInfo {

    /**
     * Returns the short notice shared by every class in this package.
     */
    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    private HttpServletRequest req;
    private HttpServletResponse res;
    private String sessionID;
    private BasicUser basicUser;

    private PrintWriter outPrintWriter;
    private StringWriter outStringWriter;

    private boolean needsCachingRedirect = false;
    /**
     * Index 0 holds field names and index 1 the matching values at the same positions, as built by
     * parseMultipartData. It stays null until setMultiParms is called.
     */
    private ArrayList[] multiParms;

    /**
     * Sentinel names that parseMultipartData writes into the names list for each uploaded file.
     * getParameter(MAGIC_FILENAME) returns the client file name of the first upload, and
     * getParameter(MAGIC_CONTENT) returns XML_CONTENT or ZIP_CONTENT for it.
     */
    public final static String MAGIC_FILENAME = "magic&filename";
    public final static String MAGIC_CONTENT = "content";
    public final static String XML_CONTENT = "xml";
    public final static String ZIP_CONTENT = "zip";
    public static String TEMP_USE_DIRECTORY = "";

    /**
     * Shared by all instances and changed only inside update, under counterToken.
     */
    private static long transactionCounter = 0;                     // total number of requests seen
    private static Object counterToken = new Object();

    /**
     * Counter value taken at the last update that had a non-null request. It stays 0 if no request
     * was ever given.
     */
    private long transactionNumber;

    /**
    Constructor.  
     @param request current thread request
     @param response current thread response
     @param sessionKey current thread sessionID
     **/
    public BasicThreadRequestInfo(HttpServletRequest request,
                                  HttpServletResponse response,
                                  String sessionKey) {
        // Construction takes the same path as a later update, so a null request here leaves the
        // request, response and transaction number unset.
        update(request, response, sessionKey);
    }

    public final long getTransactionNumber() {
        return this.transactionNumber;
    }
    
    public static final long getTransactionCounter(){
      return transactionCounter;  
    }

    /**
    get value: current thread request
     @return req as assigned at construction time
     **/
    public final HttpServletRequest getRequest() {
        return req;
    }

    /**
    get value: current thread response
     @return res as assigned at construction time
     **/
    public final HttpServletResponse getResponse() {
        return res;
    }

    public final void setNeedsCachingRedirect(boolean b) {
        needsCachingRedirect = b;
    }

    public final boolean needsCachingRedirect() {
        return needsCachingRedirect;
    }

    /**
    method: update this thread's request info
    re-assign specific request related fields
     @param request current thread request
     @param response current thread response
     @param sessionKey current thread sessionID
     **/
    public void update(HttpServletRequest request,
                       HttpServletResponse response,
                       String sessionKey) {    

        // The writers are replaced on every call, even without a request, so output not yet read
        // through getOutputBuffer is dropped.
        outStringWriter = new StringWriter();
        outPrintWriter = new PrintWriter(outStringWriter);

        // save the session identifier if one was provided 
        if (sessionKey != null) {
            this.sessionID = sessionKey;
        }
        
        // without a request, keep the previous request, response and transaction number
        if(request==null) {
          return;
        }

        this.req = request;
        this.res = response;

        // Incrementing and reading under one lock gives each request a distinct number. The first
        // request gets 1, the second 2.
        synchronized (counterToken) {
          ++transactionCounter;
          transactionNumber = transactionCounter;
        }
        
    }

    /**
     * This reads the container's parameters directly and never consults multiParms, unlike
     * getParameter.
     */
    public final String[] getParameterValues(String name) {
        HttpServletRequest req = getRequest();
        return req.getParameterValues(name);
    }

    public final Enumeration getParameterNames() {
        HttpServletRequest req = getRequest();
        return req.getParameterNames();
    }

    /**
    get the value of the specified servlet request parameter
     i.e. ?name=value
     @param name string name of the requested parameter
     @return value string value of specified parameter
     **/
    public final String getParameter(String name) {
        HttpServletRequest req = getRequest();
        if (req == null) {
            return null;
        }

        // For multipart posts the values come only from multiParms. If setMultiParms was never
        // called, every name yields null. When a name repeats, the first entry wins.
        if (req.getMethod().equals("POST") &&
            req.getContentType() != null &&
            req.getContentType().startsWith("multipart/form-data")) {
            return getMultiPartParm(name, multiParms);
        } else {
            // Only the first of several values is returned.
            String[] vals = req.getParameterValues(name);
            if (vals == null || vals.length == 0) {
                return null;
            } else {
                if (name.equals("oemdata") ||
                    name.equals("pm400data")) {
                    // these fields carry xml: turn escaped double quotes back into literal ones
                    return vals[0].replace("&quot;", "\"");
                } else {
                    return vals[0];
                }
            }
        }
    }

    /**
    Parse the data in a multipart form post.  Names are stored in the first 
    ArrayList, the matching values in the second.
     @param req Current servlet request.
     @return the names and values lists; both null if the request is not a multipart post
     **/
    public static final ArrayList[] parseMultipartData(HttpServletRequest req) throws ArrayIndexOutOfBoundsException {

        // Both lists stay null unless the request is a multipart POST.
        ArrayList data_0 = null;
        ArrayList data_1 = null;

        if (req.getMethod().equals("POST") &&
            req.getContentType() != null &&
            req.getContentType().startsWith("multipart/form-data")) {
            FileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);

            data_0 = new ArrayList();
            data_1 = new ArrayList();

            // A parse failure is printed and swallowed, so the caller gets the lists as filled so
            // far, possibly empty rather than null.
            try {
                List items = upload.parseRequest(req);
                Iterator iter = items.iterator();
                while (iter.hasNext()) {
                    FileItem item = (FileItem) iter.next();

                    // A form field adds one name/value pair. An uploaded file adds four pairs, in
                    // this order: MAGIC_FILENAME, MAGIC_CONTENT, its field name, and "raw data".
                    // Every branch adds to both lists, which keeps index i of one matching index i
                    // of the other.
                    if (item.isFormField()) {
                        data_0.add(item.getFieldName()); /// name    

                        data_1.add(item.getString());   /// value            
                    } else {
                        data_0.add(MAGIC_FILENAME);     // get the filename into the first array list
                        data_1.add(item.getName());    // get the filename into the second array list     

                        data_0.add(MAGIC_CONTENT);      // set magic
                        data_1.add(getContentType(item)); // get the contentType

                        data_0.add(item.getFieldName()); // get the variable name of the multipart        
                        data_1.add(item.getString()); // get the value of the multipart

                        // This value is a FileItem rather than a String. The zip helpers look it
                        // up by this name.
                        data_0.add("raw data"); // keep the item itself
                        data_1.add(item); // to read zip file content later
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return new ArrayList[] { data_0, data_1 };
    }

    ///
    /// Determine the filetype of the item.  Needs to be either a zip file or xml.              
    private static final String getContentType(FileItem file) {

        // If a first zip entry can be read, the item is "zip". If there is no entry, the answer is
        // "xml", and ZipInputStream reports non-zip data as no entry. A read error also gives
        // "xml".
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(file.getInputStream());
            ZipEntry entry = in.getNextEntry();
            if (entry == null) {
                return XML_CONTENT; // for now, assume that null is an xml file
            } else {
                return ZIP_CONTENT;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return XML_CONTENT;
    }

    private static void closeQuietly(ZipInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
    Return the String content of the specified file in a zip archive.
     @param file Item from servlet multi-part form post.
     @param fileName Name of the file in the archive whose content is to 
     be retrieved.
     @return String contents of the file, or null if it is not in the archive.
     **/
    private static final String getFileContent(FileItem file, String fileName) {
        // Stays null when no entry has the given name.
        String contentString = null;
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(file.getInputStream());
            ZipEntry entry = in.getNextEntry();
            while (entry != null) {
                String entryName = entry.getName();
                if (entryName.equals(fileName)) { //are we at the expected fileName
                    // read in the contents of this zip entry
                    int bufferSize = 8 * 1024;
                    byte[] buffer = new byte[bufferSize];
                    int count;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    while ((count = in.read(buffer, 0, bufferSize)) != -1) {
                        // A read may return fewer bytes than the buffer at any point, not only at
                        // the end. For example, 10,000 bytes can arrive as 8,192 then 1,808, and
                        // only the bytes actually read are appended.
                        bytes.write(buffer, 0, count);
                    }
                    // The content is reset on each matching entry, so when names repeat the last
                    // one wins. The bytes are decoded once, so no character is split between reads.
                    contentString = new String(bytes.toByteArray());
                }
                entry = in.getNextEntry(); // keep polling the additional zip entries
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the whole uploaded item is returned as text instead of an entry's
            // content.
            return file.getString();
        } finally {
            closeQuietly(in);
        }
        return contentString;
    }

    ///
    /// get the xml from the file ... which must be the specified entry name 
    ///                                             
    public final String getZipContentString(String entryName) {
        // The loop keeps going after a match, so the last uploaded file is the one searched when
        // several were posted.
        FileItem item = null;
        for (int i = 0; i < multiParms[0].size(); i++) {
            if (multiParms[0].get(i).equals("raw data")) {
                item = (FileItem) multiParms[1].get(i);
            }
        }
        return getFileContent(item, entryName);
    }

    ///
    /// return the bytes of the content of this zip file, 
    /// via this utility this method is responsible for finding the file
    /// see getFileContent and getContentType methods for more info.
    /// return byte[] byte array of content - each byte is character data
    public final byte[] getZipContentBytes(String entryName) {
        FileItem item = null;
        for (int i = 0; i < multiParms[0].size(); i++) {
            if (multiParms[0].get(i).equals("raw data")) {
                item = (FileItem) multiParms[1].get(i);
            }
        }
        // The content is encoded with the platform default charset.
        String content = getFileContent(item, entryName);
        return content == null ? null : content.getBytes();
    }

    ///
    /// return the names of files in this zip archive, 
    /// via this utility this method is responsible for finding the file
    /// see getFileContent and getContentType methods for more info.
    /// return ArrayList names of zip entries
    public final ArrayList getZipContentNames() {

        // Stays null when the archive has no entries or reading fails. Otherwise it lists the
        // entry names in archive order.
        ArrayList names = null;
        FileItem item = null;
        for (int i = 0; i < multiParms[0].size(); i++) {
            if (multiParms[0].get(i).equals("raw data")) {
                item = (FileItem) multiParms[1].get(i);
            }
        }

        ZipInputStream in = null;
        try {
            in = new ZipInputStream(item.getInputStream());
            ZipEntry entry = in.getNextEntry();
            if (entry != null) {
                names = new ArrayList();

                while (entry != null) {
                    names.add(entry.getName()); // add the names to the arraylist
                    entry = in.getNextEntry();
                }

                return names;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return names;
    }

    public final StringWriter getOutStringWriter() {
        return outStringWriter;
    }

    public final PrintWriter getOutPrintWriter() {
        return outPrintWriter;
    }

    /**
    get the named parameter from an array list of parms
    i.e. ?name=value
     @param name string name of the requested parameter
     @param multiPartParms array list of parms to query
     @return string value of named parameter
     **/
    private static String getMultiPartParm(String name, ArrayList[] multiPartParms) {
        // A null array means no multipart data, so every lookup yields null.
        if (multiPartParms != null) {
            for (int ctr = 0; ctr < multiPartParms[0].size(); ctr++) {
                String value = (String) (multiPartParms[0].get(ctr));
                if (value.equals(name)) {
                    String returnValue = null;
                    // This guards against a names list that is longer than the values list.
                    if (ctr < multiPartParms[1].size()) {
                        returnValue = (String) (multiPartParms[1].get(ctr));
                    }
                    return returnValue;
                }
            }
        }
        return null;
    }

    /**
    check servlet request for Lotus Notes alike header
     @return true if the User-Agent is Lotus-Notes
     **/
    public final boolean isClientLotusNotes() {
        HttpServletRequest req = getRequest();

        // check httpServletRequest for User-Agent header 
        String userAgent =
            req.getHeader("User-Agent");

        // see if the userAgent is Lotus Notes
        if (userAgent != null &&
            userAgent.indexOf("Lotus-Notes") > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
    check servlet request for Netscape 4 alike header
     @return true if the User-Agent is Mozilla/4.7
     **/
    public final boolean isNS4() {
        HttpServletRequest req = getRequest();

        // check httpServletRequest for User-Agent header 
        String userAgent =
            req.getHeader("User-Agent");

        // see if the userAgent is Netscape 4.7
        if (userAgent != null &&
            userAgent.indexOf("Mozilla/4.7") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
    check servlet request for Netscape 6 alike header
     @return true if the User-Agent is Netscape6
     **/
    public final boolean isNS6() {
        HttpServletRequest req = getRequest();

        // check httpServletRequest for User-Agent header 
        String userAgent =
            req.getHeader("User-Agent");

        // see if the userAgent is Netscape 6.0
        if (userAgent != null &&
            userAgent.indexOf("Netscape6") > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
    check servlet request for IE6 alike header
     @return true if the User-Agent is MSIE 6.0
     **/
    public final boolean isIE6() {
        HttpServletRequest req = getRequest();

        // check httpServletRequest for User-Agent header 
        String userAgent =
            req.getHeader("User-Agent");

        // see if the userAgent is IE6
        if (userAgent != null &&
            userAgent.indexOf("MSIE 6.0") > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
    getter for field sessionID
     @return sessionID 
     **/
    public final String getSessionId() {
        return sessionID;
    }

    public final String getRequestURLstring() {
        HttpServletRequest req = getRequest();
        return req.getRequestURL().toString();
    }

    /**
    Flush and close the output StringWriter and extract its buffer.
     @return StringBuffer containing the current output.
     **/
    public final StringBuffer getOutputBuffer() {
        // Closing a StringWriter has no effect, and getBuffer returns its live buffer rather than
        // a copy. Later writes through getOutPrintWriter still show up in the returned
        // StringBuffer.
        StringWriter outStringWriter = getOutStringWriter();
        outStringWriter.flush();
        try {
            outStringWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outStringWriter.getBuffer();
    }

    /**
     * Need a method to set up the multiparms data.
     * @param multiParms
     */
    public final void setMultiParms(ArrayList[] multiParms) {
        // Expects the two-list shape returned by parseMultipartData. Passing null turns off
        // multipart lookups in getParameter.
        this.multiParms = multiParms;
    }

    /**
     * @return the value of the selected submit 
     */
    public abstract String getSubmitValue();

    public abstract String getSubmit(String key);

    /**
     * getter for basicUser
     * @return
     */
    public final BasicUser getBasicUser() {
        return basicUser;
    }

    /**
     * setter for basicUser
     * @param basicUser
     */
    public final void setBasicUser(BasicUser basicUser) {
        this.basicUser = basicUser;
    }
}

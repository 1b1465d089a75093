package com.ibm.estimatorhelpers;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Provide methods to access and read the contents of a jar file.
 */
public class EstimatorJarInputStream {

    protected static String copyright() {
        return Copyright.IBM_COPYRIGHT_SHORT;
    }
    
    /**
     * Returns the <i>well formatted</i> file name of the managed jar file.
     * @param myClass the Java Class that is aware of its managed jar file
     * @return the <i>well formatted</i> file name of the managed jar file
     */
    public static final String getJarfileName(Class myClass) {
        URL outputURL = myClass.getProtectionDomain().getCodeSource().getLocation();
        String outputString = outputURL.toString();
        String[] parseString; 
        // A location with more than one colon, such as "file:/C:/dir/app.jar", is split on
        // "file:/" to give "C:/dir/app.jar". "file:/opt/app.jar" has a single colon and is split
        // on "file:" to give "/opt/app.jar".
        int indx1 = outputString.indexOf(":");
        int indx2 = outputString.lastIndexOf(":");
        if(indx1!=indx2){
            parseString = outputString.split("file:/");
        } else {
            parseString = outputString.split("file:");
        }
        
        String jarFileName = parseString[1];
        try {
            // Turns percent escapes back into characters, so %20 becomes a space.
            jarFileName = URLDecoder.decode(jarFileName.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jarFileName;
    }

    /**
     * Returns the input stream to the file contained in the specifed external
     * jar file and identified by the <i>well formatted</i> path.
     * @param jarPath formatted <i>name</i> of the zip/jar file to work with
     * @param matchString <i>name</i> of the desired file in the jar archive
     * @return inputStream
     */
    public static final InputStream getInputStream(String jarPath,
                                                   String matchString) throws Exception {
        ZipEntry myZipEntry = null;

        final JarFile myJarFile = new JarFile(jarPath);
        try {
            Enumeration resources = myJarFile.entries();
            JarEntry entry;
            while (resources.hasMoreElements()) {
                entry = (JarEntry) resources.nextElement();
                // This is a suffix match, and the first entry in jar order wins, so "a.xml" also
                // matches "dir/ba.xml".
                if (entry.getName().endsWith(matchString)) {
                    String filename = entry.getName();
                    myZipEntry = myJarFile.getEntry(filename);
                    break;
                }
            }
        } catch (Exception e) {
            myJarFile.close();
            throw e;
        }

        if (myZipEntry == null) {
            myJarFile.close();
            throw new FileNotFoundException(matchString + " not found in " + jarPath);
        }

        // The JarFile stays open while the returned stream reads from it, and is closed with it.
        InputStream is;
        try {
            is = myJarFile.getInputStream(myZipEntry);
        } catch (Exception e) {
            myJarFile.close();
            throw e;
        }
        return new FilterInputStream(is) {
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    myJarFile.close();
                }
            }
        };
    }
}

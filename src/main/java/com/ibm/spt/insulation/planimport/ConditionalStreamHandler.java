package com.ibm.spt.insulation.planimport;

import com.ibm.as400.itsc.lparvalidater.properties.DesEncrypter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.crypto.CipherInputStream;

public class ConditionalStreamHandler {

    /**
     * Opens the stream for the given URL. Resources in jar files are decrypted.
     * For bundle resources, the first characters of the decrypted stream are read;
     * if all of them are within the Basic Latin block the stream is assumed to be
     * encrypted and is returned decrypted, otherwise the plain stream is returned.
     * 
     * @param iconURL the URL for the image stream
     * @return the stream, or null if it could not be opened
     */
    public static InputStream getInputStream(URL iconURL)
    {
        String protocol = iconURL.getProtocol();
        
        // Jar resources are always decrypted, without probing.
        if (protocol.equals("jar"))
            return getStreamEncrypted(iconURL);
        if (protocol.equals("bundleresource"))
        {
        	try {
    			InputStream fileStream = getStreamEncrypted(iconURL);
    			// Under US-ASCII, bytes above 0x7F decode to U+FFFD. That character is outside
    			// Basic Latin, so any such byte marks the stream as plain.
    			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileStream, "US-ASCII"));
            
    			// Attempt to read a fixed number of bytes and ensure all bytes are within charset
    			char[] firstbytes = new char[100];
    			// This can return fewer than 100 chars, or -1 for an empty stream. With -1 the
    			// loop does not run and the stream is treated as encrypted.
    			int countBytes;
    			try {
    				countBytes = bufferedReader.read(firstbytes);
    			} finally {
    				// The probe stream is closed, and a fresh stream is opened for the return value,
    				// so the probed characters are not lost.
    				bufferedReader.close();
    			}
            
    			boolean isCharEncoded = true;
    			for (int iLoop = 0; iLoop < countBytes && isCharEncoded; iLoop++)
    			{
                
    				Character c = firstbytes[iLoop];
                
    				if (Character.UnicodeBlock.of(c) != Character.UnicodeBlock.BASIC_LATIN)
    				{
    					// Likely, if the stream is not encrypted, the first characters
    					// will NOT be within the char set
    					isCharEncoded = false;
    				}
    			}
            
    		    if (isCharEncoded)
    		    	// We have not found chars outside the charset, so we assume we have to decode
                    // the stream
    		    	return getStreamEncrypted(iconURL);
    		    else
                    // We have found chars outside the charset, so we assume we have no reason to decode
                    // the stream
    		    	// This code can throw an exception that is caught below
    		    	return iconURL.openStream();
        	}
    		catch (Exception e)
    		{
    			System.err.println("An error occurred loading the URL:"+iconURL);
    			e.printStackTrace();
    			return null;
    		}
        }	
        else
        {
            // This URL is for a non-encrypted file
    		try {
    			// Any protocol other than jar or bundleresource is opened unchanged.
    			return iconURL.openStream();
    		} catch (IOException e) {
    			System.err.println("An error occurred loading the URL:"+iconURL);
    			e.printStackTrace();
    			return null;
    		}
        }	
 
    }

    // Decodes image stream
    private static InputStream getStreamEncrypted(URL iconURL)
    {
		// A new stream is opened on each call, and the caller must close it. Any failure is
		// printed and yields null.
		try {
			DesEncrypter encrypter = new DesEncrypter();
			encrypter.intitializeKey(encrypter.getSecretKeyObject());
			InputStream fileStream = iconURL.openStream();
			CipherInputStream cipherInputStream 
				= new CipherInputStream(fileStream, encrypter.getDcipher());
			return cipherInputStream;
		} catch (Exception e) {
			System.err.println("An error occurred loading the URL:"+iconURL);
			e.printStackTrace();
			return null;
		}
    }
	
}

package com.ibm.as400.itsc.lparvalidater.properties;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The Class to encrypt the "LPARConfig.properties" file.
 *
 */

public class DesEncrypter {
   /**
    * Both ciphers stay null until intitializeKey runs, and encryptStream needs ecipher.
    */
   private Cipher ecipher;
   private Cipher dcipher;

   /**
    * The default output path is relative to the working directory, and -out replaces it.
    */
   private static String outFilePath = "com//ibm//as400//itsc//lparvalidater//properties//LPARConfigEncrypted.properties";
   /**
    * While this is null the input comes from the properties readers; -in names a plain file
    * instead.
    */
   private static String inFilePath = null;

   /**
    * The buffer is shared, so one instance must not encrypt two streams at the same time.
    */
   byte[] buf = new byte[1024];  //the buffer for the input values

   /** 
    * Intitialize the key that would be used to encrypt and decrypt
    * the "LPARConfig.properties" file.
    * 
    * @param key The SecretKey object. 
    */
   public void intitializeKey(SecretKey key) throws Exception 
   {
      // 8-byte initialization vector
      byte[] iv = { (byte)0x8E, 0x12, 0x39, (byte)0x9C, 0x07, 0x72, 0x6F, 0x5A };
      
      // Both ciphers use the same key and IV, so dcipher reverses what ecipher wrote with this
      // key. DES in CBC mode needs an 8-byte IV, otherwise init throws.
      IvParameterSpec paramSpec = new IvParameterSpec(iv);
      
      try 
      {
         ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
         dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
      } 
      catch(InvalidAlgorithmParameterException invs) 
      {
         throw invs;
      } 
      catch(NoSuchPaddingException nopadding) 
      {
         throw nopadding;
      } 
      catch(NoSuchAlgorithmException noalgo) 
      {
         throw noalgo;
      } 
      catch(InvalidKeyException invs) 
      {
         throw invs;
      }
   }

   // Encrypt
   private void encryptStream(InputStream in, OutputStream out) 
   {
      try 
      {
         // Bytes written to out will be encrypted
         out = new CipherOutputStream(out, ecipher);

         // Read in the cleartext bytes and write to out to encrypt
         int numRead = 0;
         
         // read returns -1 only at end of stream.
         while ((numRead = in.read(buf)) >= 0) 
         {
            out.write(buf, 0, numRead);
            out.flush();
         }
         // Closing the CipherOutputStream writes the final padded block. Without the close the
         // output would be cut short.
         out.close();
      } 
      catch(IOException e)
      {
      }
   }
   
   /****************************************************************
   * Purpose:  Save a SecretKey object. This should be done the first
   *           time we generate the key.  Save the object to a file.
   *           After that you can read it whenever you want
   * Inputs:   Object we want to save      
   ******************************************************************/
   public static void saveSecretKeyObject(Object o) 
   {
      try 
      {
         // This path is relative to the working directory, while getSecretKeyObject reads the
         // class resource "Ignition". A key saved here is found again only once it is placed
         // there.
         FileOutputStream fos = new FileOutputStream("com//ibm//encrypted//properties//SecretKey");
         ObjectOutputStream oos = new ObjectOutputStream(fos);
         oos.writeObject(o);
         oos.flush();
         (fos).close();
      }
      catch(Exception e) 
      { 
      }
   }
   
   /****************************************************************
   * Purpose:  Read a SecretKey object. Read this object from a
   *           resource next to this class
   * Inputs:   nothing    
   ******************************************************************/
   public SecretKey getSecretKeyObject() 
   {
      SecretKey secretKey = null;
      try 
      {
         // A missing resource ends up returning null, which makes encrypt generate a new key.
         InputStream is = getClass().getResourceAsStream("Ignition");
         ObjectInputStream ois = new ObjectInputStream(is);
         secretKey = (SecretKey)ois.readObject();
      }
      catch(Exception e) 
      { 
      }
      return secretKey;
   }
   
   public static void main(String [] args) 
   {
      // -out and -in take the next argument as their value and match by prefix. A trailing -out or
      // -in with no value throws ArrayIndexOutOfBoundsException.
      for(int count = 0; count < args.length; count++) 
      {
         if (args[count].startsWith("-out")) 
         {
            outFilePath = args[++count];   
         }
         else if (args[count].startsWith("-in")) 
         {
            inFilePath = args[++count];
         }
         else if (args[count].equals("-readPropertiesFileOutsideJar")) 
         {
            GlobalSettings.readPropertyFilesOutsideJar = true;
            GlobalSettings.encryptedPropertyFile = false;
         }
         else if (args[count].equals("-readPropertiesFileInsideJar")) 
         {
            GlobalSettings.readPropertyFilesInsideJar = true;
            GlobalSettings.encryptedPropertyFile = false;
         }
      }
      try 
      {
         DesEncrypter encrypter = new DesEncrypter();
         encrypter.encrypt(GlobalSettings.readPropertyFilesInsideJar, GlobalSettings.readPropertyFilesOutsideJar);
      }
      catch(Exception e) 
      {
      
      }      
   }

   /****************************************************************
   * Purpose:  Reads in the "LPARConfig.properties" file. Encrypts
   *           the entire file depending on certain flag settings.
   * Inputs:   boolean readInsideJar
   *           boolean readOutsideJar      
   * Outputs:  The encrypted File object reference. The encrypted 
   *           file is also created before returning the File object
   *           reference.
   ******************************************************************/
   public File encrypt(boolean readInsideJar, boolean readOutsideJar) throws Exception 
   {
      FileOutputStream fout = null;
      File outFile = null;
      try
      {
         SequenceInputStream sin = null;
         InputStream fin = null;
         SecretKey secretKey = null;

         // A key is generated and saved only when none is found, so each such run encrypts with a
         // different key.
         secretKey = getSecretKeyObject();
         if (secretKey == null) 
         {
            secretKey = KeyGenerator.getInstance("DES").generateKey();
            saveSecretKeyObject(secretKey);
         }
         intitializeKey(secretKey);
         
         if (inFilePath == null) 
         {
            // If we don't have command line param, get file to encrypt
            // from the properties.
            
            LPARConfigProperties lparconfigProperties = LPARConfigProperties.getProperties();
            // The loop only selects one source, and the inside-jar source wins when both flags are
            // set.
            while(true) 
            {
               if (readInsideJar) 
               {
                  sin = lparconfigProperties.readPropertiesFiles(true, false);
                  break;
               }
               if (readOutsideJar) 
               {
                  sin = lparconfigProperties.readPropertiesFiles(false, true);
                  break;
               }
               break;
            }
                        
            if (readInsideJar) 
            {
               outFile = new File(outFilePath);
               fout = new FileOutputStream(outFile);
            }
            else if (readOutsideJar)  
            {
               // This branch ignores -out and always writes to this fixed path.
               outFile = new File("com/ibm/as400/itsc/lparvalidater/properties/LPARConfigEncrypted.properties");
               fout = new FileOutputStream(outFile);
            }
            encryptStream(sin, fout);
         }
         else
         {
            // In this branch outFile stays null, so null is returned even though the file is
            // written.
            fin = new FileInputStream(inFilePath);
            fout = new FileOutputStream(outFilePath);
            encryptStream(fin, fout);
         }
      }
      catch(Exception e) 
      {
       throw e;
      }
      return outFile;
   }

   public Cipher getDcipher() {
      return dcipher;
   }

   public Cipher getEcipher() {
      return ecipher;
   }

}

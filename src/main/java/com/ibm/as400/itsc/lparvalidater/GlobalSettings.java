package com.ibm.as400.itsc.lparvalidater;

/**
 * This class controls all the global setting for the tool
  *
 */


public class GlobalSettings {

  // the date on which build was created.
  private static final String buildDate = "06-30-2011 02:45:39 PM";

  // read property files from outside the jar
  public static boolean readPropertyFilesOutsideJar = false;

  // read property files from inside the jar
  public static boolean readPropertyFilesInsideJar = false;

  /**
   * Property files are treated as encrypted unless this is changed.
   */
  public static boolean encryptedPropertyFile = true;


public static boolean dumpEdit = false;



  /**
   * All accessors lock on the class object, but the fields are public, so reading or writing them
   * directly takes no lock.
   */
  public static synchronized String getBuildDate () {

    return buildDate;
  }


/**
 * dumpEdit starts false and changes only through the setter or a direct write to the field.
 */
public static synchronized  boolean isDumpEdit() {
    return dumpEdit;
  }

  public static synchronized void setDumpEdit(boolean dumpEdit) {
    GlobalSettings.dumpEdit = dumpEdit;
  }

  public static synchronized boolean isEncryptedPropertyFile() {

    return encryptedPropertyFile;
  }

  public static synchronized void setEncryptedPropertyFile (boolean value) {

    encryptedPropertyFile = value;
  }


  public static synchronized boolean isReadPropertyFilesInsideJar() {
    return readPropertyFilesInsideJar;
  }

  public static synchronized void setReadPropertyFilesInsideJar(boolean readPropertyFilesInsideJar) {
    GlobalSettings.readPropertyFilesInsideJar = readPropertyFilesInsideJar;
  }

	public static synchronized boolean isReadPropertyFilesOutsideJar() {

	return readPropertyFilesOutsideJar;
  }


	public static synchronized void setReadPropertyFilesOutsideJar(boolean option) {
    readPropertyFilesOutsideJar = option;
  }

}

package com.ibm.lwi.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Vector;

public class CreateBatchScript extends ConfigUtils {
		
	public static String RELATIVE_CONF_PATH = "..\\..\\conf\\overrides";
	public static String RELATIVE_LIB_PATH = "..\\..\\lib";
	public static String SCRIPT_TO_WRITE = "..\\..\\conf\\bootcp.bat";
	public static String BOOTCP_SCRIPT_VARIABLE = "BOOTJARS";
	public static String JAVAOPT_SCRIPT_VARIABLE = "JAVAOPTS";
	/**
	 * Used to sort out duplicate values.
	 */
	static Vector pathEntries = new Vector();
	static Vector cmdOptionEntries = new Vector();

	/**
	 * Creates a path entry for every file which exists in 
	 * in the RELATIVE_LIB_PATH directory
	 */
	public static void addLibEntries() {
		File libDir = new File(RELATIVE_LIB_PATH);

		if (libDir == null || !libDir.exists()) {
			return;
		}

		File[] allFiles = libDir.listFiles();
		if (allFiles == null || allFiles.length == 0) {
			return;
		}
		Arrays.sort(allFiles);

		for (int i = 0; i < allFiles.length; i++) {
			if (allFiles[i].isFile()) {
				addEntry(allFiles[i].getAbsolutePath(), pathEntries);
			}
		}
	}

	/**
	 * Loads all of the entries found in files which end with
	 * 'extension' within RELATIVE_CONF_PATH directory.
	 */
	public static void addOverrideFileEntries(String extension, Vector savedValues) {
		File overridesDir = new File(RELATIVE_CONF_PATH);
		if (overridesDir == null || !overridesDir.exists()) {
			return;
		}

		File[] allFiles = overridesDir.listFiles();
		if (allFiles == null || allFiles.length == 0) {
			return;
		}

		for (int i = 0; i < allFiles.length; i++) {
			if (allFiles[i].isFile() && allFiles[i].getName().endsWith(extension)) {
				addEntriesInOverrideFile(allFiles[i].getAbsoluteFile(), savedValues);
			}
		}
	}

	/**
	 *  Reads all entries from pathFile (ignoring lines that begin with #)
	 */
	public static void addEntriesInOverrideFile(File pathFile, Vector savedValues) {
		BufferedReader reader;
		String line;
		try {
			reader = new BufferedReader(new FileReader(pathFile));
			while((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				addEntry(line, savedValues);
			}
			reader.close();
		} catch (Exception e) {
			System.err.println(e.toString() + "  " + pathFile.getAbsolutePath());
			System.exit(1);
		}
	}

	/**
	 *  Writes all of the gathered entries to the 
	 *  SCRIPT_TO_WRITE file.
	 */
	public static void writeScript() {
		try {
			PrintWriter writer =
				new PrintWriter(new FileWriter(SCRIPT_TO_WRITE));
			writer.println("rem DO NOT EDIT! File created each time lwistart is called.");
			
			writer.print("set " + BOOTCP_SCRIPT_VARIABLE + "=");
			for (int i = 0; i < pathEntries.size(); i++) {
				String pathName = (String)pathEntries.elementAt(i);
				File testFile = new File(pathName);
				if (!testFile.exists()) {
					System.err.println(getMessage("CANNOT_FIND_FILE") + " " + pathName);
				}
				writer.print(";");
				writer.print(pathEntries.elementAt(i));
			}
			writer.println();
			writer.print("set " + JAVAOPT_SCRIPT_VARIABLE + "=");
			for (int i = 0; i < cmdOptionEntries.size(); i++) {
				writer.print(cmdOptionEntries.elementAt(i));
				writer.print(" ");
			}
			writer.println();
			writer.close();
		} catch (Exception e) {
			System.err.println(getMessage("ERROR_WRITING_FILE") + "  " + SCRIPT_TO_WRITE);
			System.err.println(e);
			System.exit(1);
		}
	}

	/*
	 * Adds all values to the list of saved values (eliminating duplicates).
	 */
	public static void addEntry(String newValue, Vector savedValues) {
		// If value has already been saved
		if (savedValues.contains(newValue)) {
			return;
		} else {
			savedValues.addElement(newValue);
		}
	}	
	
	public static void main(String[] args) {
		addLibEntries();
		addOverrideFileEntries(".path", pathEntries);
		addOverrideFileEntries(".javaopt", cmdOptionEntries);

		writeScript();	
		System.exit(0);
	}
}

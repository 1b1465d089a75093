package com.ibm.lwi.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Vector;

/**
 * Command launcher script to manipulate bootcp.bat and java options
 * Eg. CreateCommandLaunchBatchScript   	 jmcmbcu 
 */

public class CreateCommandLaunchBatchScript extends ConfigUtils 
{
		
	private static String RELATIVE_CONF_PATH = "..\\..\\commandlaunch\\conf\\";
	private static String RELATIVE_LIB_PATH = "..\\..\\commandlaunch\\lib\\";
	private static String SCRIPT_TO_WRITE = null;
	private static String BOOTCP_SCRIPT_VARIABLE = "BOOTJARS";
	private static String JAVAOPT_SCRIPT_VARIABLE = "JAVAOPTS";
	
	static Vector pathEntries = new Vector();
	static Vector cmdOptionEntries = new Vector();
	private static String commandApp = null;


	private static void addLibEntries() {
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

	private static void addOverrideFileEntries(String extension, Vector savedValues) {
		File cmdFile = new File(RELATIVE_CONF_PATH+commandApp+extension);
		if(cmdFile.exists())
		{
			addEntriesInOverrideFile(cmdFile.getAbsoluteFile(), savedValues);
		}
	}


	private static void addEntriesInOverrideFile(File pathFile, Vector savedValues) {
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

	private static void writeScript() {
		try {
			
			if(pathEntries.size()==0 && cmdOptionEntries.size()==0)
			{
				return;
			}
			
			PrintWriter writer =
				new PrintWriter(new FileWriter(SCRIPT_TO_WRITE));
			writer.println("rem DO NOT EDIT! File created each time lwistart is called.");
			
			if(pathEntries.size()!=0)
			{
				writer.print("set " + BOOTCP_SCRIPT_VARIABLE + "=%" + BOOTCP_SCRIPT_VARIABLE + "%");
			}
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
			
			if(cmdOptionEntries.size()!=0)
			{
				writer.print("set " + JAVAOPT_SCRIPT_VARIABLE + "=%" + JAVAOPT_SCRIPT_VARIABLE + "% ");
			}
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

	private static void addEntry(String newValue, Vector savedValues) {
		// If value has already been saved
		if (savedValues.contains(newValue)) {
			return;
		} else {
			savedValues.addElement(newValue);
		}
	}	
	
	public static void main(String[] args) {

		// parse out the command name from the command by locating the dot
		if(args[0].indexOf('.') != -1)
		{
			commandApp=args[0].substring(0, args[0].indexOf('.'));
		}else{
			commandApp=args[0];
		}
		// set the bat script in the commandlaunch/bin dir that needs to be created by this execution
		SCRIPT_TO_WRITE= "..\\..\\commandlaunch\\bin\\"+commandApp + "_javaopt.bat";
		
		// delete the bat if it already exists from a previous invocation
		File fout = new File(SCRIPT_TO_WRITE);
		if(fout != null){
			if (fout.exists() == true){
				// delete the file
				fout.delete();
			}
		}
				
		addLibEntries();
		
		addOverrideFileEntries(".path", pathEntries);
		addOverrideFileEntries(".javaopt", cmdOptionEntries);

		writeScript();	
		System.exit(0);
	}
}

package com.ibm.estimatorhelpers.build;

import com.ibm.estimatorhelpers.stringservices.Base64Encoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStreamReader;

import org.apache.tools.ant.Task;

/**
 * 
 * This task goes through the OEM workload files and writes each of them to a .wle file
 * with the contents of its OEMWorkload and Questionnaire elements Base64 encoded.
 * 
 */
public class WorkloadGatherer extends Task {
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	private File workloadsDir = null;
	private File targetDir = null;
	private OEMFileFilter filter = new OEMFileFilter();
	private FileReader reader = null;
	private FileWriter writer = null;

	/**
	 * The Class OEMFileFilter which finds all of the OEM files
	 * 
	 */
	private class OEMFileFilter implements FilenameFilter {
		static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\nPackage: com.ibm.estimatorhelpers.build\n" +
				"(C) Copyright Northwind Systems 1999,2011 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\n" +
				" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

		protected String copyright() {
			return Copyright.IBM_COPYRIGHT_SHORT;
		}

		/**
		 * Accept files ending with .OEM
		 * 
		 * @param dir
		 * @param name
		 * @return
		 */
		public boolean accept(File dir, String name) {
			// Only the last extension counts, compared ignoring case: "x.oem" passes and
			// "x.OEM.bak" does not.
			if (name.indexOf('.') >= 0){
				String extension = name.substring(name.lastIndexOf('.')); //extract the extension
				if (extension.equalsIgnoreCase(".OEM")){
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Slurp some data
	 */
	public void execute() {
		if ((workloadsDir == null) || (targetDir == null)) {
			System.out.println("workloadsDir and targetDir must be specified.");
		} else {
			String[] listing = workloadsDir.list(filter); //get all the files that end in OEM
			if (listing == null) {
				System.out.println("workloadsDir could not be read: "+workloadsDir.getPath());
				return;
			}
			for (int i=0;i<listing.length;i++) {
				try{
					StringBuilder contents =new StringBuilder();
					StringBuilder encodedContents =new StringBuilder();
					// Input is decoded as UTF-8, while the output FileWriter uses the platform
					// default encoding.
					InputStreamReader fr = new InputStreamReader(new FileInputStream(workloadsDir.getPath()+File.separator+listing[i]), "UTF-8");
					System.err.println(workloadsDir.getPath()+File.separator+listing[i]);
					BufferedReader buffReader = new BufferedReader(fr);
					// readLine drops line terminators, so contents holds all lines joined without
					// separators. Every index below refers to this joined text.
					while(buffReader.ready()){
						String line = buffReader.readLine();
						if (line != null) {
							contents.append(line);
						}
					}
					buffReader.close();
					int indexW;
					int indexQ;
					int index;
					int start;
					int end;
					int lastIndex = 0;
					// indexOf gives -1 for a missing tag, so when only one tag is found max()
					// picks it, and -1 means neither was found. A tag at offset 0 is treated as
					// not found, both here and by the loop test.
					index = indexW = contents.indexOf("<OEMWorkload ");
					indexQ = contents.indexOf("<Questionnaire ");
					if ((indexQ > 0) && (indexW > 0)) {
						index = Math.min(indexQ, indexW);
					} else {
						index = Math.max(indexQ, indexW);
					}
					while (index > 0) {
						// Encoding starts just after the '>' that closes the opening tag, so the
						// tag and its attributes stay readable.
						start = contents.indexOf(">", index) + 1; //find the beginning of the contents
						// The closing tag is chosen by which opening tag was found.
						if (index == indexW) {
							end = contents.indexOf("</OEMWorkload>", index);
						} else {
							end = contents.indexOf("</Questionnaire>", index);
						}
						// Copies the untouched text since the previous element, up to and
						// including the opening tag.
						encodedContents.append(contents.substring(lastIndex, start));
						encodedContents.append("<ScrambledOEM2> <![CDATA[");
						// The inner text is line-trimmed, Base64 encoded as UTF-8, and put in
						// place of the original content inside a ScrambledOEM2 CDATA block. A
						// missing closing tag leaves end at -1, substring throws, and the file is
						// not written.
						encodedContents.append(Base64Encoder.encode(trim(contents.substring(start, end)),"UTF-8"));
						encodedContents.append("]]>\n</ScrambledOEM2>\n");
						// The closing tag is not copied now; it begins the next untouched segment.
						lastIndex = end;
						indexW = contents.indexOf("<OEMWorkload ",lastIndex);
						indexQ = contents.indexOf("<Questionnaire ",lastIndex);
						if ((indexQ > 0) && (indexW > 0)) {
							index = Math.min(indexQ, indexW);
						} else {
							index = Math.max(indexQ, indexW);
						}
					}
					encodedContents.append(contents.substring(lastIndex));
					// The output name replaces the last extension with .wle: "db2.OEM" becomes
					// "db2.wle".
					writer = new FileWriter(targetDir.getPath()+File.separator+listing[i].substring(0,listing[i].lastIndexOf('.'))+".wle");
					try {
						writer.write(encodedContents.toString());
					} finally {
						writer.close();
					}
				} catch (Exception e) {
					System.out.println("Error reading file "+listing[i]);
					e.printStackTrace(System.err);
					continue;
				}
			}
		}
	}

	/**
	 * Method setWorkloadsDir
	 * @param arg The directory containing the workloads!!!
	 */
	public void setWorkloadsDir(String arg) {
		try {
			this.workloadsDir = new File(arg);
		} catch (Exception e) {
			System.out.println("Exception setting workloads directory.");
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Method setTargetDir
	 * @param arg THe target directory which is going to contain the target outputs
	 */
	public void setTargetDir(String arg) {
		try {
			this.targetDir = new File(arg);
		} catch (Exception e) {
			System.out.println("Exception setting workloads directory.");
			e.printStackTrace(System.err);
		}

	}

	/**
	 * Method trim
	 * This method attempts to remove all whitespace before and after a particular block of text
	 * @param input
	 * @return
	 */
	private String trim(String input) {
		// Trims each line and joins the lines with no separator: " a \n b " gives "ab".
		StringBuilder trimmed = new StringBuilder(input.length());
		int index = 0;
		int nextIndex = input.indexOf('\n');
		while (index >= 0) {
			if (nextIndex < index) {
				break;
			}
			String temp = input.substring(index, nextIndex);
			trimmed.append(temp.trim());
			index = nextIndex+1;
			nextIndex = input.indexOf('\n',index);
		}
		String temp = input.substring(index);
		trimmed.append(temp.trim());
		return trimmed.toString();
	}

}

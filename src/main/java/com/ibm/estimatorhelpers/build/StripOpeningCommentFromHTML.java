package com.ibm.estimatorhelpers.build;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;

import org.apache.tools.ant.Task;

/**
 * 
 * The StripOpeningCommentFromHTML Task Removes the &lt;!--tpl:insert page= htm stuff
 * 
 * Use the setWorkloadsDir and setTargetDir methods to specify the source and target directories
 * 
 */
public class StripOpeningCommentFromHTML extends Task {
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	private File workloadsDir = null;
	private File targetDir = null;
	private HtmlFileFilter filter = new HtmlFileFilter();
	private FileReader reader = null;
	private FileWriter writer = null;

	/**
	 * The HtmlFileFilter class is used to find the .html and .htm files only
	 * 
	 */
	private class HtmlFileFilter implements FilenameFilter {
		static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\nPackage: com.ibm.estimatorhelpers.build\n" +
				"(C) Copyright Northwind Systems 1999,2011 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\n" +
				" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

		/**
		 * Accept files ending with .html or .htm
		 * 
		 * @param dir
		 * @param name
		 * @return
		 */
		public boolean accept(File dir, String name) {
			// Names with no dot are rejected. The extension starts at the last dot and is compared
			// ignoring case, so "a.b.HTM" passes and "a.html.bak" does not.
			if (name.indexOf('.') >= 0){
				String extension = name.substring(name.lastIndexOf('.')); //extract the extension
				if ((extension.equalsIgnoreCase(".html")) ||
						(extension.equalsIgnoreCase(".htm")) ){
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Opening Comment stripper
	 */
	public void execute() {
		// If either directory is missing, only a message is printed. The build does not fail and
		// no file is written.
		if ((workloadsDir == null) || (targetDir == null)) {
			System.out.println("workloadsDir and targetDir must be specified.");
		} else {
			// list() returns bare names, so each name is joined with the directory path when it is
			// opened.
			String[] listing = workloadsDir.list(filter); //get all the files that end in htm
			if (listing == null) {
				System.out.println("workloadsDir could not be read: "+workloadsDir.getPath());
				return;
			}
			for (int i=0;i<listing.length;i++) {
				try{
					reader = new FileReader(workloadsDir.getPath()+File.separator+listing[i]);
					StringBuilder contents = new StringBuilder();
					String encodedContents = null;
					// Reads one char at a time through FileReader, so the platform default
					// encoding applies to reading and writing alike.
					while(reader.ready()){
						contents.append((char)reader.read());
					}
					reader.close();
					int startComment = contents.indexOf("<!-- tpl:insert page=");
					int endComment = contents.indexOf("\" -->");
					int startDocType = contents.indexOf("<!DOCTYPE");
					// Only a file that begins exactly with the template comment is cut, and
					// everything before <!DOCTYPE is dropped. Without a DOCTYPE, substring(-1)
					// throws, and the file is reported and not written.
					if (startComment == 0){
						encodedContents = contents.substring(startDocType);
					}
					writer = new FileWriter(targetDir.getPath()+File.separator+listing[i]);
					// Files that do not start with the comment are copied unchanged.
					try {
						if (encodedContents==null) {
							writer.write(contents.toString());
						} else {
							writer.write(encodedContents);
						}
					} finally {
						writer.close();
					}
				} catch (Exception e) {
					// A failure affects only the current file; the loop goes on with the next one.
					System.out.println("Error reading file "+listing[i]);
					e.printStackTrace(System.err);
					continue;
				}
			}
		}
	}

	/**
	 * Method setWorkloadsDir
	 * @param arg The workload directory to process.
	 */
	public void setWorkloadsDir(String arg) {
		// new File(null) throws NullPointerException. It is logged here and the field stays null,
		// so execute() reports the missing directory.
		try {
			this.workloadsDir = new File(arg);
		} catch (Exception e) {
			System.out.println("Exception setting workloads directory.");
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Method setTargetDir
	 * @param arg A target directory to put the end results into.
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
		// Trims each line and joins the lines with no separator, so newlines are dropped: " a \n b
		// \n" gives "ab".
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

/*
 * Loads a disk table from an XML file inside a jar into this map, keyed by each entry's feature
 * code. readTableAsResource joins the resource's lines into one string and parses it with a Xerces
 * DOMParser that has external entity and DTD loading turned off. It restores a DiskEntry from each
 * element child of the root and records the root's date attribute in a static field. Errors are
 * only printed, never rethrown, so the caller gets no signal of failure.
 */
package com.ibm.estimatorhelpers.data;

import com.ibm.estimatorhelpers.EstimatorJarInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * The Class DiskTable which extends the HashMap<String, DiskEntry> object for Disk References
 * 
 */
public class DiskTable extends HashMap<String, DiskEntry> {

	/**
	 * serial id
	 */
	private static final long serialVersionUID = 1L;
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Shared by all instances and overwritten by each load that gets past parsing; it stays
	 * "dummy" until then.
	 */
	public static String tableCreationDate = "dummy";

	/**
	 * readTableAsResource
	 * 
	 * Allows Table to be read as a resource
	 * @param resourceDirectoryName The name of the jarred up directory
	 * @param fileName The name of the file to read
	 */
	public final void readTableAsResource(String resourceDirectoryName, String fileName){
		try {
			BufferedReader bufReader = null;
			String jarFileName = EstimatorJarInputStream.getJarfileName(DiskTable.class);
			// If the returned name does not end in "jar", the fixed jar file name is appended with
			// no separator added.
			if(!jarFileName.endsWith("jar")) {
				jarFileName += "EstimatorHelpers.jar";
			}
			bufReader = new BufferedReader(new InputStreamReader(EstimatorJarInputStream.getInputStream(jarFileName, resourceDirectoryName + "/" + fileName)));
			// Lines are joined without their terminators, so the parsed text contains no newlines.
			String tempString = bufReader.readLine();
			StringBuilder goldenBuffer = new StringBuilder(65000);
			while (tempString!= null){
				goldenBuffer.append(tempString);
				tempString = bufReader.readLine();
			}
			bufReader.close();
			DOMParser parser = new DOMParser();
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(new InputSource(new StringReader(goldenBuffer.toString())));
			// The root element must be the first child of the document; otherwise the cast below
			// throws and the final catch reports it.
			Node node = parser.getDocument().getFirstChild();
			Node nNode;
			NodeList children = node.getChildNodes();
			Element element = (Element) node;
			tableCreationDate = element.getAttribute("date");
			DiskEntry myEntry = null;
			for (int i = 0; i<children.getLength(); i++){
				nNode = children.item(i);
				// Only element children become entries; text and comment nodes are skipped.
				if(nNode instanceof Element) {
					Element child = (Element)children.item(i);
					myEntry = new DiskEntry();
					myEntry.restore(child);
					// A duplicate feature code replaces the earlier entry in the map.
					put(myEntry.getFeatureCode(), myEntry); //keyed by feature code
				}
			}

		} catch(IOException e) {
			// An IO failure prints only this message with no stack trace. Because none of the
			// catches rethrow, a failure partway through the loop leaves whatever entries were
			// already added in the map.
			System.err.println("IO Exception reading ("+fileName+") system Tables");
		} catch(SAXException e) {
			System.err.println("SAX Exception reading ("+fileName+") system Tables");
			e.printStackTrace();
		} catch(Exception e) {
			System.err.println("Exception processing ("+fileName+") system Tables");
			e.printStackTrace();
		}
	}
}

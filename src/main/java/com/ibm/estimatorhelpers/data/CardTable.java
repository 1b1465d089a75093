/*
 * Loads a card table from an XML file inside a jar into this map, keyed by each entry's feature
 * code. readTableAsResource reads the resource line by line into one string and parses it with a
 * Xerces DOMParser that neither resolves external entities nor loads external DTDs. It then turns
 * each element child of the root into a CardEntry through CardEntry.restore. The root's date
 * attribute goes into a static field that every instance shares. Any failure is logged to standard
 * error and rethrown as an IllegalStateException.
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
 * The CardTable class.
 * 
 */
public class CardTable extends HashMap<String, CardEntry> {

	private static final long serialVersionUID = 1L;
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Every successful load overwrites this shared value, so it reflects the most recently read
	 * table, whichever instance read it; it stays "dummy" until a load reaches this point.
	 */
	public static String tableCreationDate = "dummy";

	/**
	 * readTableAsResource
	 * 
	 * @param resourceDirectoryName The name of the jarred up directory
	 * @param fileName The name of the file we want to read
	 * 
	 */
	public final void readTableAsResource(String resourceDirectoryName, String fileName){
		try {
			BufferedReader bufReader = null;
			String jarFileName = EstimatorJarInputStream.getJarfileName(CardTable.class);
			// If the returned name does not end in "jar", the fixed jar file name is appended
			// directly, with no separator inserted between the two.
			if(!jarFileName.endsWith("jar")) {
				jarFileName += "EstimatorHelpers.jar";
			}
			bufReader = new BufferedReader(new InputStreamReader(EstimatorJarInputStream.getInputStream(jarFileName, resourceDirectoryName + "/" + fileName)));
			// readLine drops line terminators and the lines are joined without them, so the parsed
			// text contains no newlines.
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
			// The root element must be the document's first child; otherwise the cast to Element
			// below throws and the error is reported through the final catch.
			Node node = parser.getDocument().getFirstChild();
			Node nNode;
			NodeList children = node.getChildNodes();
			Element element = (Element) node;
			tableCreationDate = element.getAttribute("date");
			CardEntry myEntry = null;
			for (int i = 0; i<children.getLength(); i++){
				nNode = children.item(i);
				// Only element children become entries; whitespace text and comments between them
				// are skipped.
				if(nNode instanceof Element) {
					Element child = (Element)children.item(i);
					myEntry = new CardEntry();
					myEntry.restore(child);
					// HashMap.put replaces an earlier entry with the same feature code, and
					// entries left from earlier loads stay unless overwritten.
					put(myEntry.getFeatureCode(), myEntry); //keyed by feature code
				}
			}

		} catch(IOException e) {
			// Each catch logs the file name and then rethrows the cause wrapped in an unchecked
			// IllegalStateException, so callers do not need to declare checked exceptions.
			System.err.println("IO Exception reading ("+fileName+") system Tables");
			throw new IllegalStateException("IO Exception reading ("+fileName+") system Tables", e);
		} catch(SAXException e) {
			System.err.println("SAX Exception reading ("+fileName+") system Tables");
			throw new IllegalStateException("SAX Exception reading ("+fileName+") system Tables", e);
		} catch(Exception e) {
			System.err.println("Exception processing ("+fileName+") system Tables");
			throw new IllegalStateException("Exception processing ("+fileName+") system Tables", e);
		}
	}
}
